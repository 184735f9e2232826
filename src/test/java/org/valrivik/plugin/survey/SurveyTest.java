/*
 * Drives the survey screen under Robolectric against the stub server. Each test opens a form by
 * its URI, clicks rows by their text, and plays every screen started for a result, such as
 * submission or upload, through runStartedForResult. The results are checked on what the stub
 * recorded: the answers kept under the "" key, since no user is logged in, and the uploaded
 * pictures by uuid.
 */
package org.valrivik.plugin.survey;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.valrivik.AppTestBase;
import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.plugin.survey.android.FileUploadFragment;
import org.valrivik.plugin.survey.android.utils.RadioCellDefiner;
import org.valrivik.stubs.StubData;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

@Config(qualifiers = "w411dp-h1800dp")
public class SurveyTest extends AppTestBase {
    private static final String SURVEY = "valrivik://survey.plugin.valrivik.org/";

    /** Runs the screen the activity started for a result, closing its alert if any, and hands the result back. */
    private void runStartedForResult(Activity from) {
        // The next intent started for a result is run in a new ValriVikActivity, which setup()
        // takes through create, start and resume.
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        Activity screen = Robolectric.buildActivity(ValriVikActivity.class, started).setup().get();
        idle();
        // If the started screen shows an alert, its positive button is pressed so the screen can
        // finish with a result.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        if (alert != null && alert.isShowing()) {
            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        // The started screen's result code and intent are handed back to `from`, so the handler
        // registered for that request key runs.
        shadowOf(from).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    private StubData.Survey survey(int i) {
        return server.data().surveys.get(i);
    }

    /** Radio cells' receivers in the app-wide LocalBroadcastManager (it outlives each test's application). */
    private int radioReceivers() throws Exception {
        // Reads LocalBroadcastManager's private mActions map by reflection and counts the
        // receivers registered for the radio broadcast action; none registered gives 0.
        Field actions = LocalBroadcastManager.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        List<?> receivers = ((Map<String, List<?>>) actions.get(LocalBroadcastManager.getInstance(app))).get(RadioCellDefiner.BROADCAST_RADIO);
        return receivers == null ? 0 : receivers.size();
    }

    @Test
    public void notificationSettingsFormIsShownAnsweredAndSaved() throws Exception {
        // The count is taken before the screen opens, because receivers left by earlier tests stay
        // in the shared manager.
        int registered = radioReceivers();
        ActivityController<? extends Activity> controller = startController(
                new Intent(Intent.ACTION_VIEW, Uri.parse(SURVEY + "pushnotifsettings/showSurvey?id=ALL")));
        Activity survey = controller.get();
        assertTrue(texts(survey).containsAll(List.of("Notifications",
                "Choose the news you get on this phone", "Topics", "Events", "How often", "Once a day", "Save")));

        click(survey, "Events");
        click(survey, "Once a day");
        click(survey, "Save");
        runStartedForResult(survey);

        assertTrue(survey.isFinishing());
        // The stub stores option ids, not labels: "Events" is saved as events and "Once a day" as
        // daily.
        assertEquals(Map.of("topics", List.of("events"), "frequency", List.of("daily")), survey(0).answers.get(""));
        // the radio cells' receivers go with the screen
        controller.pause().stop().destroy();
        assertEquals(registered, radioReceivers());
    }

    @Test
    public void rejectedSubmissionShowsTheErrorsAndKeepsTheForm() throws Exception {
        Activity survey = open(SURVEY + "pushnotifsettings/showSurvey?id=ALL");
        // Submitting with only this option answered makes the stub send the form back with an
        // error, so the screen stays open and the stub stores no answers.
        click(survey, "Campus news");
        click(survey, "Save");
        runStartedForResult(survey);

        assertFalse(survey.isFinishing());
        assertTrue(texts(survey).contains("An answer is needed"));
        assertTrue(survey(0).answers.isEmpty());
    }

    @Test
    public void pictureIsUploadedAndItsUuidSentWithTheAnswers() throws Exception {
        File picture = File.createTempFile("photo", ".jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3, 4});
        Activity survey = open(SURVEY + "showSurvey?id=profile");
        // findViewById returns the first text input in the list, which here is the nickname
        // question's.
        TextView nickname = survey.findViewById(R.id.survey_2_answer_text_input);
        nickname.requestFocus();
        nickname.setText("Lisa");

        click(survey, "Add a picture");
        // The picker is never run; the test sends a file URI straight back as the pick result.
        Intent pick = shadowOf(survey).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(survey).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
        // peek leaves the upload intent in the queue for runStartedForResult, after checking that
        // it hosts FileUploadFragment.
        assertTrue(shadowOf(survey).peekNextStartedActivityForResult().intent.getStringExtra(ValriVikActivity.EXTRA_FRAGMENT_CLASS)
                .equals(FileUploadFragment.class.getName()));
        runStartedForResult(survey);
        // The label changes only after the upload result has stored the image UUID as the
        // question's answer.
        assertTrue(texts(survey).contains("Change the picture"));

        click(survey, "Send");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        runStartedForResult(survey);

        assertTrue(survey.isFinishing());
        String uuid = survey(1).answers.get("").get("photo").get(0);
        assertEquals(List.of("Lisa"), survey(1).answers.get("").get("nickname"));
        // The UUID sent as the photo answer must be the key of the uploaded bytes, which ties the
        // upload to the submitted answer.
        assertArrayEquals(new byte[]{1, 2, 3, 4}, survey(1).pictures.get(uuid));
    }
}
