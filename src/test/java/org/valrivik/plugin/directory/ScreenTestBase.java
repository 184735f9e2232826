package org.valrivik.plugin.directory;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.valrivik.AppTestBase;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** Plugin screens on a tall screen (every cell laid out); the search fields' debounce runs on a clock of the test. */
@Config(qualifiers = "w411dp-h1800dp")
public abstract class ScreenTestBase extends AppTestBase {
    /**
     * Time on this scheduler moves only when the test advances it.
     */
    protected final TestScheduler clock = new TestScheduler();
    private final Map<Activity, Integer> requestCodes = new HashMap<>();

    @Before
    public void hookClock() {
        // Every computation-scheduler use goes to the test clock, so debounce timers wait on it.
        RxJavaHooks.setOnComputationScheduler(s -> clock);
    }

    /** Starts the screen that the activity asked for. */
    protected Activity next(Activity from) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        Activity next = start(started.intent);
        // Kept by screen, so returnResult can hand back the code its starter asked with.
        requestCodes.put(next, started.requestCode);
        return next;
    }

    /** Hands the result of the finished screen to the one that started it, as Android does. */
    protected void returnResult(Activity to, Activity from) {
        // The from screen must have been started with next, or its request code is not known here.
        shadowOf(to).callOnActivityResult(requestCodes.get(from), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    /** Types in the screen's search field and lets the debounce pass. */
    protected void type(Activity activity, int fieldId, String text) {
        ((TextView) activity.findViewById(fieldId)).setText(text);
        // One second passes any debounce shorter than that.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        idle();
    }
}
