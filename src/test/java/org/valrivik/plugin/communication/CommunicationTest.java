package org.valrivik.plugin.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.valrivik.AppTestBase;
import org.valrivik.plugin.communication.thrift.CommMessageFolder;
import org.valrivik.stubs.StubData;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A 411 by 1800 dp screen, tall enough that the rows the text lookups search for are laid out.
 */
@Config(qualifiers = "w411dp-h1800dp")
public class CommunicationTest extends AppTestBase {
    /**
     * Prefix of the plugin's URIs; each test appends the action and its query, for example BASE +
     * "message?id=m2".
     */
    private static final String BASE = "valrivik://communication.plugin.valrivik.org/";
    /**
     * Authority of the FileProvider that turns the test file into the content URI handed back as
     * the picked attachment.
     */
    private static final String FILES = "org.valrivik.platform.fileprovider";

    /**
     * The stub server's communication data, read after actions to see what the screens changed on
     * the server.
     */
    private StubData.Communication comm;

    /**
     * Runs before each test, so every screen sees alice's session and `comm` refers to the data
     * her requests change.
     */
    @Before
    public void logInAlice() throws Exception {
        logIn("alice", "secret");
        comm = server.data().communication;
    }

    /**
     * Looks up alice's message by id in the stub data; after the draft is deleted this returns
     * null, which the last test asserts.
     */
    private StubData.CommMessage message(String id) {
        return comm.message("alice", id);
    }

    /**
     * Only the inbox and the sent messages show at first, and the inbox label carries its count,
     * here 1. The archived message appears only once its tab is chosen.
     */
    @Test
    public void foldersListTheirMessagesInTabs() throws Exception {
        Activity main = open(BASE + "show");
        assertTrue(texts(main).containsAll(List.of("Inbox (1)", "Sent", "Archive", "Drafts", "Exam schedule published", "Spring party")));
        assertFalse(texts(main).contains("Library hours"));

        TabLayout tabs = views(main.getWindow().getDecorView(), TabLayout.class).get(0);
        // The tab index is the folder's thrift value, so this relies on the tabs following the
        // order of `CommMessageFolder`.
        tabs.getTabAt(CommMessageFolder.ARCHIVE.value).select();
        // Lets the archive list load before its texts are read.
        idle();
        assertTrue(texts(main).contains("Library hours"));
        assertFalse(texts(main).contains("Spring party"));

        selectMenuItem(main, "Settings");
        // The Settings item starts a view of the notification settings URL that the stub holds for
        // alice.
        assertEquals(comm.notifSettingsUrls.get("alice"), nextStarted().getDataString());
    }

    @Test
    public void searchShowsTheMatchingMessages() throws Exception {
        Activity search = open(BASE + "searchMessages?q=library");
        assertTrue(texts(search).contains("Library hours"));
        assertFalse(texts(search).contains("Spring party"));

        views(search.getWindow().getDecorView(), EditText.class).get(0).setText("nothing like it");
        // Real time passes here, not a test clock, so a pause longer than 800 ms would leave the
        // old results in place and the assertion would fail.
        Thread.sleep(800); // the search waits for the typing to pause
        idle();
        assertTrue(texts(search).contains("No match found"));
    }

    @Test
    public void aMessageOpensFromTheInboxWithItsBodyAndIsArchived() throws Exception {
        Activity main = open(BASE + "show");
        // Opening from the inbox starts the thread screen through an intent, which is then started
        // by hand.
        clickable(main, "Exam schedule published").performClick();
        Activity thread = start(nextStarted());
        assertTrue(texts(thread).containsAll(List.of("Exam schedule published", "Registrar")));
        WebView body = views(thread.getWindow().getDecorView(), WebView.class).get(0);
        // The body is loaded into the WebView as HTML data, so it is checked through the shadow's
        // last loadDataWithBaseURL call and not through the view texts.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("The exam schedule of the spring term is online."));
        // Showing the message is enough to set its status to READ on the server.
        assertEquals("READ", message("m1").status);

        // Archiving moves the message on the server, closes the thread screen, and removes the
        // message from the inbox list still on screen.
        selectMenuItem(thread, "Archive");
        assertEquals("ARCHIVE", message("m1").folder);
        assertTrue(thread.isFinishing());
        assertFalse(texts(main).contains("Exam schedule published"));
    }

    @Test
    public void aMessageOpenedByItsUriIsMarkedUnread() throws Exception {
        // The message is opened straight from its URI, without going through the inbox.
        Activity thread = open(BASE + "message?id=m2");
        selectMenuItem(thread, "Mark as unread");
        assertEquals("UNREAD", message("m2").status);
    }

    @Test
    public void theGroupPageSubscribesAndTogglesAlerts() throws Exception {
        // The group page shows the group's messages and, because alice is subscribed, an
        // Unsubscribe button.
        Activity group = open(BASE + "group?id=g1&showCloseButton=true");
        assertTrue(texts(group).containsAll(List.of("Student Association", "News and events of the student association", "Spring party", "Unsubscribe")));

        // The alert button sets alice's subscription to ALERT.
        group.findViewById(R.id.group_alert_button).performClick();
        idle();
        assertEquals("ALERT", comm.group("g1").subscriptions.get("alice"));

        // Unsubscribing sets the subscription to NOTHING and turns the button back into Subscribe.
        clickable(group, "Unsubscribe").performClick();
        idle();
        assertEquals("NOTHING", comm.group("g1").subscriptions.get("alice"));
        assertTrue(texts(group).contains("Subscribe"));
    }

    @Test
    public void aDraftGetsARecipientAndAnAttachmentAndIsSent() throws Exception {
        // Draft d1 opens with its subject and body filled in.
        Activity compose = open(BASE + "compose?id=d1");
        assertTrue(texts(compose).containsAll(List.of("Alice Martin", "Bob Keller", "Project meeting", "Shall we meet on Monday?")));

        AutoCompleteTextView search = compose.findViewById(R.id.communication_compose_search);
        search.setText("alice");
        idle();
        // Clicks the first suggestion row for "alice", which adds a chip, so the group now holds
        // two recipients: p1 and p2 at send time.
        search.getAdapter().getView(0, null, search.getRootView().findViewById(android.R.id.content)).performClick();
        assertEquals(2, ((ChipGroup) compose.findViewById(R.id.communication_compose_chip_group)).getChildCount());

        Field roots = FileProvider.class.getDeclaredField("sCache"); // FileProvider keeps the dirs of the first test
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Recreates the provider from its manifest metadata so that getUriForFile below resolves
        // paths for this test's app.
        Robolectric.buildContentProvider(FileProvider.class).create(app.getPackageManager().resolveContentProvider(FILES, PackageManager.GET_META_DATA));
        // The file must lie under a directory that the provider's path configuration exposes, or
        // getUriForFile throws IllegalArgumentException.
        File file = new File(app.getCacheDir(), "downloads/notes.txt");
        file.getParentFile().mkdirs();
        // "agenda" is 6 bytes long, the attachment size checked after sending.
        Files.writeString(file.toPath(), "agenda");
        selectMenuItem(compose, "Attach a file");
        // Attaching first starts an ACTION_GET_CONTENT picker for result; its result is supplied
        // by hand with the file's content URI.
        Intent pick = shadowOf(compose).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(compose).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(FileProvider.getUriForFile(app, FILES, file)));
        // The compose screen then starts an upload screen for result, which runs here and whose
        // result is passed back the way Android would.
        Intent uploadIntent = shadowOf(compose).getNextStartedActivityForResult().intent;
        Activity upload = start(uploadIntent);
        shadowOf(compose).receiveResult(uploadIntent, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
        idle();
        // The uploaded file now appears under its name.
        assertTrue(texts(compose).contains("notes.txt"));
        file.delete(); // what opens next is the downloaded copy
        click(compose, "notes.txt");
        // The click starts a screen that in turn starts the viewer, so the viewer's intent is the
        // next one after it.
        start(nextStarted());
        Intent opened = nextStarted();
        assertTrue(opened.getData().getPath().endsWith("/notes.txt"));
        // Reads the opened URI through the content resolver; the bytes must match what was
        // uploaded.
        assertEquals("agenda", new String(app.getContentResolver().openInputStream(opened.getData()).readAllBytes()));

        selectMenuItem(compose, "Send");
        StubData.CommMessage sent = message("d1");
        assertEquals("SENT", sent.folder);
        // Compared as sets, so the order in which the addressees are stored does not matter.
        assertEquals(Set.of("p1", "p2"), Set.copyOf(sent.addressees));
        assertEquals("notes.txt", comm.attachments.get(sent.attachmentIds.get(0)).name);
        // 6 is the byte length of "agenda".
        assertEquals(6, comm.attachments.get(sent.attachmentIds.get(0)).size);
        assertTrue(compose.isFinishing());
    }

    @Test
    public void sendingWithoutRecipientsShowsTheServerMessageAndTheDraftCanBeDeleted() throws Exception {
        Activity compose = open(BASE + "compose?id=d1");
        // Closing the only chip leaves the draft with no recipient.
        views(compose.getWindow().getDecorView(), Chip.class).get(0).performCloseIconClick();
        selectMenuItem(compose, "Send");
        // The text is the server's refusal, shown on the screen. The draft stays in DRAFTS and the
        // screen stays open.
        assertTrue(texts(compose).contains("Add at least one recipient"));
        assertEquals("DRAFTS", message("d1").folder);
        assertFalse(compose.isFinishing());

        // Deleting removes the message from the stub data and closes the screen.
        selectMenuItem(compose, "Delete draft");
        assertEquals(null, message("d1"));
        assertTrue(compose.isFinishing());
    }
}
