package org.valrivik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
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
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        for (String uri : System.getProperty("uris", "").trim().split("\\s+")) {
            if (!uri.isEmpty()) {
                System.out.println("\n> " + uri);
                app.openUrl(front(), uri);
                start(null);
            }
        }
    }

    /** Starts the intent (if any), then each activity started in turn, and prints the screen in front. */
    private void start(Intent intent) throws Exception {
        for (idle(); intent != null || (intent = shadowOf(app).getNextStartedActivity()) != null; idle()) {
            String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
            stack.add(Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get());
            intent = null;
        }
        System.out.println("[" + front().getClass().getSimpleName() + "]");
        print(front().getWindow().getDecorView());
    }

    private Activity front() {
        stack.removeIf(Activity::isFinishing);
        return stack.get(stack.size() - 1);
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
