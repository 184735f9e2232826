/*
 * Tests the directory plugin's two search screens against the stub server: the older person search
 * with photos, the person screen and the search history, and the generic search driven by a
 * directory's configuration. Debounce timing comes from the test clock of `ScreenTestBase`,
 * advanced here directly or through `type`. Photos load on Picasso's threads, so `photo` polls the
 * main looper until the row's image has arrived.
 */
package org.valrivik.plugin.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Plugin screens on the tall configuration, with the search debounce on the test clock and `next`
 * keeping request codes.
 */
public class DirectoryTest extends ScreenTestBase {
    /**
     * Prefix of the directory plugin's URIs.
     */
    private static final String DIRECTORY = "valrivik://directory.plugin.valrivik.org/";

    /** The photo of the person of that row, once Picasso has fetched it on its threads and handed it to the main one. */
    private static ImageView photo(Activity search, String name) throws InterruptedException {
        // The name's text view sits two levels below the row that holds the picture.
        ImageView photo = ((View) withText(search, name).getParent().getParent()).findViewById(R.id.directory_2_entry_picture);
        // Polls at most 100 times at 50 ms each, about 5 seconds, and stops as soon as the
        // placeholder's left padding is gone.
        for (int i = 0; i < 100 && photo.getPaddingLeft() > 0; i++) {
            Thread.sleep(50);
            idle();
        }
        return photo;
    }

    @Test
    public void oldSearchLoadsEveryPageAndPhotosOpensThePersonAndRemembersIt() throws Exception {
        Activity search = open(DIRECTORY + "search?q=mart");
        // Moves the test clock past the debounce so that the query from the URI is searched.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        idle();
        assertTrue(texts(search).containsAll(List.of("Alice Martin", "Carla Martinez", "Eva Martin-Rossi", "Computer Science")));
        ImageView photo = photo(search, "Alice Martin");
        assertEquals(0, photo.getPaddingLeft()); // the placeholder's padding goes once the photo is in
        assertTrue(photo.getDrawable() instanceof BitmapDrawable);
        // The photo really came from the server's profile picture call.
        assertTrue(server.requests().stream().anyMatch(r -> "get_profile_pic".equals(r.name)));

        click(search, "Alice Martin");
        // The click started the person screen for result, which `next` starts and records.
        Activity person = next(search);
        assertTrue(texts(person).containsAll(List.of("Alice Martin", "Email: alice.martin@example.org")));

        // Opened without a query, the search lists the remembered person under a Clear all action.
        Activity again = open(DIRECTORY + "search");
        assertTrue(texts(again).containsAll(List.of("Clear all", "Alice Martin")));
        click(again, "Clear all");
        // Clear all empties the remembered list.
        assertFalse(texts(again).contains("Alice Martin"));
    }

    @Test
    public void genericSearchUsesTheDirectorysConfigPagesAndOpensTheEntry() throws Exception {
        installBrowser();
        // The title and the field's hint come from the people directory's configuration.
        Activity search = open(DIRECTORY + "generic?directoryId=people");
        assertEquals("People", search.getTitle().toString());
        assertEquals("Name of a person", ((TextView) search.findViewById(R.id.sdk_search_bar_input_text)).getHint().toString());

        type(search, R.id.sdk_search_bar_input_text, "mart");
        assertTrue(texts(search).containsAll(List.of("Alice Martin", "Carla Martinez", "Eva Martin-Rossi")));
        // A result from another kind of entry is absent from the people directory.
        assertFalse(texts(search).contains("Martin Hall"));
        // Exactly two search requests for this query; extra calls from the debounce would raise
        // the count.
        assertEquals(2, server.requests().stream().filter(r -> "searchGenericDirectory".equals(r.name)).count());

        type(search, R.id.sdk_search_bar_input_text, "kel");
        click(search, "Bob Keller");
        // An entry opens its own URL, here in the browser installed for this test.
        assertEquals("https://people.valrivik.org/p2", shadowOf(search).getNextStartedActivity().getDataString());

        type(search, R.id.sdk_search_bar_input_text, "");
        // Emptying the field brings back the history, which now holds the opened entry.
        assertTrue(texts(search).containsAll(List.of("Clear all", "Bob Keller")));
    }
}
