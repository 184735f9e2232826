package org.valrivik;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app under Robolectric against the stand-in server (stubs/data.json): the launcher activity, then each URI
 * of -Duris (space-separated) opened in turn; prints the texts of the screen in front after each step. See README.
 */
@Config(qualifiers = "w411dp-h1800dp")
public class Start extends AppTestBase {
    private final List<Activity> stack = new ArrayList<>();

    @Test
    public void run() throws Exception {
        show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // An unset or blank property splits to [""], which the isEmpty check skips.
        for (String uri : System.getProperty("uris", "").trim().split("\\s+")) {
            if (!uri.isEmpty()) {
                System.out.println("\n> " + uri);
                app.openUrl(front(), uri);
                show(null);
            }
        }
    }

    /** Starts the intent (if any), then each activity started in turn, and prints the screen in front. */
    private void show(Intent intent) throws Exception {
        // The intent is taken only on the first pass; after that the loop drains the started
        // activities until none remain.
        for (idle(); intent != null || (intent = nextStarted()) != null; intent = null) {
            stack.add(start(intent));
        }
        System.out.println("[" + front().getClass().getSimpleName() + "]");
        texts(front()).forEach(text -> System.out.println("  " + text));
    }

    private Activity front() {
        // Finished activities are dropped first; an empty stack throws here.
        stack.removeIf(Activity::isFinishing);
        return stack.get(stack.size() - 1);
    }
}
