/*
 * Checks the grades screen of the isacademia plugin for a logged-in user: every block with its
 * average and its courses, or a single block when the URI names one. It also checks that the
 * grades request was sent in alice's session.
 */
package org.valrivik.plugin.isacademia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.valrivik.AppTestBase;

import java.util.List;

public class IsaGradesTest extends AppTestBase {

    @Test
    public void gradesOfTheLoggedInUserAreShownBlockByBlock() throws Exception {
        logIn("alice", "secret");
        Activity grades = open("valrivik://isacademia.plugin.valrivik.org/grades");

        // Each course's grade and credits are shown as one text split by a newline. A block
        // without grades shows a placeholder line, and a block with grades shows its average after
        // the name.
        assertTrue(texts(grades).containsAll(List.of("Grades", "Bachelor semester 1: 5.25",
                "Analysis I: 5.5\n8 credits", "Physics I: 5.0\n6 credits", "Bachelor semester 2", "No grades in this block")));
        // The last request the stub received belongs to alice's session, so the grades were
        // fetched as her.
        assertEquals("alice", server.session(server.requests().get(server.requests().size() - 1).sessionId).username);
    }

    @Test
    public void blockIdOfTheUriAsksForThatBlockOnly() throws Exception {
        logIn("alice", "secret");
        // blockId limits the screen to that block, so the first block's line is absent.
        List<String> texts = texts(open("valrivik://isacademia.plugin.valrivik.org/grades?blockId=bachelor-2"));

        assertTrue(texts.contains("Bachelor semester 2"));
        assertTrue(!texts.contains("Bachelor semester 1: 5.25"));
    }
}
