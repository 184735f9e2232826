/*
 * Robolectric tests of the Moodle plugin screens, run against the app and test server set up by
 * AppTestBase, each after logging in as alice. One test covers the course list: it hides a course,
 * switches between course lists, and opens a course and the storage settings. Another downloads a
 * course file and then clears the downloads from the storage settings. The last walks from a
 * course to a forum thread, posts a reply through a screen started for a result, and opens an
 * attachment after every server session has expired. Screens are reached by plugin URI or by
 * intents built with screen. The intents they start are caught with nextStarted and run with
 * start.
 */
package org.valrivik.plugin.moodle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.valrivik.AppTestBase;
import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.platform.android.utils.DateFormatUtils;
import org.valrivik.plugin.moodle.android.MoodleCourseMainFragment;
import org.valrivik.plugin.moodle.android.MoodleMainWorker;
import org.valrivik.plugin.moodle.android.MoodleStorageSettingsFragment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/**
 * The tall screen gives lists room to lay out all their rows as child views, so that text lookups
 * can reach entries further down.
 */
@Config(qualifiers = "w411dp-h1800dp")
public class MoodleTest extends AppTestBase {

    /** FileProvider keeps the roots of the first app it served: each test has an app of its own. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // The field is private and static, so reflection is the only way to reach it. If a newer
        // androidx renames it, getDeclaredField throws and every test fails in setup.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The intent of startGenericActivity for that screen. */
    private Intent screen(Class<? extends Fragment> fragment, Bundle args) {
        // A null args bundle is allowed, as the storage settings screen shows. The fragment is
        // named by its class name, which is compared later through extraFragment.
        return new Intent(app, ValriVikActivity.class).putExtra(ValriVikActivity.EXTRA_FRAGMENT_CLASS, fragment.getName())
                .putExtra(ValriVikActivity.EXTRA_FRAGMENT_ARGS, args);
    }

    @Test
    public void courseListHidesAndShowsCoursesSwitchesListsAndOpensCoursesAndSettings() throws Exception {
        logIn("alice", "secret");
        Activity main = open("valrivik://moodle.plugin.valrivik.org/show");
        assertTrue(texts(main).containsAll(List.of("Moodle", "This semester ▼", "Algorithms", "CS-250", "General Physics", "No hidden courses")));

        selectMenuItem(main, "Show or hide courses");
        // Clicking a course in the show or hide dialog hides it, so the list drops Algorithms and
        // the footer counts 1 hidden course.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Algorithms").performClick();
        idle();
        assertFalse(texts(main).contains("Algorithms"));
        assertTrue(texts(main).containsAll(List.of("General Physics", "1 hidden course")));

        // The toolbar title carries the current list name with ▼, and clicking the first Toolbar
        // opens a dialog that lists the course lists.
        views(main.getWindow().getDecorView(), Toolbar.class).get(0).performClick();
        ListView lists = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Row 1 of that dialog is All my courses, as the next assert shows. The hidden course
        // stays hidden after the switch, so the footer still reads 1 hidden course.
        lists.performItemClick(lists.getChildAt(1), 1, 1);
        idle();
        assertTrue(texts(main).containsAll(List.of("All my courses ▼", "General Physics", "History of Science", "1 hidden course")));

        click(main, "History of Science");
        Intent course = nextStarted();
        // Opening a course starts the course screen with the course id in its args under
        // ARG_COURSE_ID_KEY, here "history".
        assertEquals(MoodleCourseMainFragment.class.getName(), extraFragment(course));
        assertEquals("history", course.getBundleExtra(ValriVikActivity.EXTRA_FRAGMENT_ARGS).getString("ARG_COURSE_ID_KEY"));
        selectMenuItem(main, "Settings");
        assertEquals(MoodleStorageSettingsFragment.class.getName(), extraFragment(nextStarted()));
    }

    @Test
    public void downloadedCourseFilesAreCountedAndCleared() throws Exception {
        logIn("alice", "secret");
        Bundle args = new Bundle();
        args.putString("ARG_COURSE_ID_KEY", "algo");
        // The course screen is started directly with the "algo" id, skipping the course list.
        Activity course = start(screen(MoodleCourseMainFragment.class, args));
        assertTrue(texts(course).containsAll(List.of("Algorithms", "Week 1: Sorting", "sorting.txt", "Week 2: Graphs")));

        click(course, "sorting.txt");
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());

        Activity settings = start(screen(MoodleStorageSettingsFragment.class, null));
        // The settings screen shows the size of the downloaded course files, 36 B right after
        // sorting.txt was fetched. Confirming Delete with the positive button brings the figure to
        // 0 B and removes the folder at getLocalPath itself, not only its contents.
        assertTrue(texts(settings).contains("36 B"));
        withText(settings, "Delete").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(texts(settings).contains("0 B"));
        assertFalse(new File(MoodleMainWorker.getLocalPath(app)).exists());
    }

    @Test
    public void aCourseForumListsItsDiscussionsAndAThreadTakesAReplyAndOpensAttachmentsAfterSilentReauth() throws Exception {
        logIn("alice", "secret");
        click(open("valrivik://moodle.plugin.valrivik.org/show"), "Algorithms");
        Activity course = start(nextStarted());
        click(course, "Announcements");
        Activity discussions = start(nextStarted());
        List<String> listed = texts(discussions);
        // The expected date is produced by the same DateFormatUtils call, so the assert holds
        // whatever the locale and time zone of the test machine.
        assertTrue(listed.containsAll(List.of("Announcements", "Replies: 1 · Bob Keller, " + DateFormatUtils.formatDateTime(app, 1709546400000L, false))));
        assertTrue(listed.indexOf("Welcome") < listed.indexOf("Exam date")); // the server's order, not by date

        click(discussions, "Exam date");
        Activity forum = start(nextStarted());
        assertTrue(texts(forum).containsAll(List.of("Exam date", "Carla Martinez", "Bob Keller", "exam-rules.txt")));

        forum.findViewById(R.id.forum_fab).performClick();
        idle();
        ((TextView) forum.findViewById(R.id.moodle_new_post_message)).setText("Room B1");
        forum.findViewById(R.id.moodle_post_send).performClick();
        Intent submit = nextStarted();
        // The send button started a submission screen, which the test builds and sets up itself.
        // That screen posts the reply and finishes, and the reply is then in the server data for
        // discussion algo-exam.
        Activity submission = Robolectric.buildActivity(ValriVikActivity.class, submit).setup().get();
        idle();
        assertTrue(submission.isFinishing());
        assertEquals("Room B1", server.data().moodle.discussions.get("algo-exam").replies.get(1).message);
        // Robolectric does not deliver results on its own, so the submission result is handed to
        // the forum by hand. The forum then shows the new post by Alice Martin.
        shadowOf(forum).receiveResult(submit, shadowOf(submission).getResultCode(), shadowOf(submission).getResultIntent());
        idle();
        assertTrue(texts(forum).contains("Alice Martin"));

        server.auth().expireAllSessions(); // the download is answered 407 first
        // Even though the session has expired, the attachment still opens as text/plain and is
        // saved, with no login screen started in between.
        withText(forum, "exam-rules.txt").performClick();
        idle();
        assertEquals("text/plain", nextStarted().getType());
        // The attachment sits two folder levels under the course folder "algo". Reading the first
        // entry at each level finds it only while each level holds one entry.
        File[] files = new File(MoodleMainWorker.getLocalPath(app), "algo").listFiles();
        assertEquals("Bring your campus card.", new String(Files.readAllBytes(files[0].listFiles()[0].toPath())));
    }

    private static String extraFragment(Intent intent) {
        return intent.getStringExtra(ValriVikActivity.EXTRA_FRAGMENT_CLASS);
    }
}
