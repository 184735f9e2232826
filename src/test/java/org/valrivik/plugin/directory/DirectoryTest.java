package org.valrivik.plugin.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class DirectoryTest extends ScreenTestBase {
    private static final String DIRECTORY = "valrivik://directory.plugin.valrivik.org/";

    @Test
    public void oldSearchLoadsEveryPageOpensThePersonAndRemembersIt() throws Exception {
        Activity search = open(DIRECTORY + "search?q=mart");
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        idle();
        assertTrue(texts(search).containsAll(List.of("Alice Martin", "Carla Martinez", "Eva Martin-Rossi", "Computer Science")));

        click(search, "Alice Martin");
        Activity person = next(search);
        assertTrue(texts(person).containsAll(List.of("Alice Martin", "Email: alice.martin@example.org")));

        Activity again = open(DIRECTORY + "search");
        assertTrue(texts(again).containsAll(List.of("Clear all", "Alice Martin")));
        click(again, "Clear all");
        assertFalse(texts(again).contains("Alice Martin"));
    }

    @Test
    public void genericSearchUsesTheDirectorysConfigAndOpensTheEntry() throws Exception {
        installBrowser();
        Activity search = open(DIRECTORY + "generic?directoryId=people");
        assertEquals("People", search.getTitle().toString());
        assertEquals("Name of a person", ((TextView) search.findViewById(R.id.sdk_search_bar_input_text)).getHint().toString());

        type(search, R.id.sdk_search_bar_input_text, "kel");
        click(search, "Bob Keller");
        assertEquals("https://people.valrivik.org/p2", shadowOf(search).getNextStartedActivity().getDataString());

        type(search, R.id.sdk_search_bar_input_text, "");
        assertTrue(texts(search).containsAll(List.of("Clear all", "Bob Keller")));
    }
}
