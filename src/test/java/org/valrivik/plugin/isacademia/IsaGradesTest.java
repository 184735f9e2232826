package org.valrivik.plugin.isacademia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.valrivik.AppTestBase;

import java.util.ArrayList;
import java.util.List;

public class IsaGradesTest extends AppTestBase {

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private Activity open(String uri) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void gradesOfTheLoggedInUserAreShownBlockByBlock() throws Exception {
        logIn("alice", "secret");
        Activity grades = open("valrivik://isacademia.plugin.valrivik.org/grades");

        assertTrue(texts(grades.getWindow().getDecorView()).containsAll(List.of("Grades", "Bachelor semester 1: 5.25",
                "Analysis I: 5.5\n8 credits", "Physics I: 5.0\n6 credits", "Bachelor semester 2", "No grades in this block")));
        assertEquals("alice", server.session(server.requests().get(server.requests().size() - 1).sessionId).username);
    }

    @Test
    public void blockIdOfTheUriAsksForThatBlockOnly() throws Exception {
        logIn("alice", "secret");
        List<String> texts = texts(open("valrivik://isacademia.plugin.valrivik.org/grades?blockId=bachelor-2").getWindow().getDecorView());

        assertTrue(texts.contains("Bachelor semester 2"));
        assertTrue(!texts.contains("Bachelor semester 1: 5.25"));
    }
}
