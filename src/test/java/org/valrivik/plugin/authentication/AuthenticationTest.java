/*
 * Tests the authentication plugin's screens, each opened from a URI under BASE and cast to the
 * expected activity class. The cases cover password login, a wrong password, a second factor asked
 * during login and during a silent call, web login through a callback URL, survey login, the
 * status screen with logout, and SSO. Results are checked on the app side, through stored tokens,
 * session id and visible texts, and on the test server, through sessions looked up by id.
 */
package org.valrivik.plugin.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.valrivik.AppTestBase;
import org.valrivik.platform.android.R;
import org.valrivik.plugin.authentication.android.LoginActivity;
import org.valrivik.plugin.authentication.android.SecondFactorActivity;
import org.valrivik.plugin.authentication.android.SsoActivity;
import org.valrivik.plugin.authentication.android.StatusActivity;

import java.io.File;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AuthenticationTest extends AppTestBase {
    private static final String BASE = "valrivik://authentication.plugin.valrivik.org/";

    private <A extends Activity> A open(Class<A> activityClass, String path) throws Exception {
        // cast throws if the URI opened another activity, so a wrong routing fails the test right
        // here.
        return activityClass.cast(open(BASE + path));
    }

    /**
     * Opens the login screen, fills both fields and presses the login button; the main looper is
     * then idled without moving the clock.
     */
    private LoginActivity submitLogin(String username, String password) throws Exception {
        LoginActivity login = open(LoginActivity.class, "login");
        ((TextView) login.findViewById(R.id.auth_username_field)).setText(username);
        ((TextView) login.findViewById(R.id.auth_password_field)).setText(password);
        login.findViewById(R.id.auth_login_button).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the clock stays put: the snackbar is still there
        return login;
    }

    @Test
    public void passwordLoginStoresTheTokensForAuthenticatedCalls() throws Exception {
        LoginActivity login = submitLogin("alice", "secret");

        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The session id stored in the app must map on the server to the user who logged in.
        assertEquals("alice", server.session(app.getSessionId(null)).username);
        assertEquals("Logged in as Alice Martin", text(open(StatusActivity.class, "status"), R.id.auth_status_text));
    }

    @Test
    public void wrongPasswordShowsTheErrorClearsThePasswordAndStoresNoToken() throws Exception {
        LoginActivity login = submitLogin("alice", "wrong");

        assertFalse(login.isFinishing());
        assertEquals("Invalid username or password", text(login, com.google.android.material.R.id.snackbar_text));
        // A failed login empties the password field, and no refresh token is stored.
        assertEquals("", text(login, R.id.auth_password_field));
        assertNull(app.getRefreshToken(null));
    }

    @Test
    public void secondFactorIsAskedThenTheLoginSucceedsWithTheRightCode() throws Exception {
        // This user needs a second factor, so login stays open and a dialog asks for the code.
        LoginActivity login = submitLogin("bob", "hunter2");
        assertFalse(login.isFinishing());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The code goes into the first EditText found in the dialog's view tree.
        views(dialog.getWindow().getDecorView(), EditText.class).get(0).setText("123456");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(login.isFinishing());
        assertEquals("bob", server.session(app.getSessionId(null)).username);
    }

    @Test
    public void secondFactorNeededOnSilentAuthIsAskedThenTheCallIsRetried() throws Exception {
        // Only a refresh token is stored; the status screen's call then needs a second factor and
        // starts the second-factor screen for a result.
        app.setAuthTokens(null, null, server.auth().newRefreshToken("bob", false).token);
        StatusActivity status = open(StatusActivity.class, "status");
        Intent secondFactorIntent = shadowOf(status).getNextStartedActivityForResult().intent;
        assertEquals(BASE + "secondFactor", secondFactorIntent.getDataString());

        // Robolectric only records the start, so the test builds the second-factor activity itself
        // from a copy of the recorded intent.
        SecondFactorActivity secondFactor = Robolectric.buildActivity(SecondFactorActivity.class, new Intent(secondFactorIntent)).setup().get();
        ((EditText) secondFactor.findViewById(R.id.sdk_2_2fa_edittext)).setText("123456");
        secondFactor.findViewById(R.id.sdk_2_2fa_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(secondFactor).getResultCode());
        // Delivering RESULT_OK back to the status screen lets it retry the call, which now shows
        // the user.
        shadowOf(status).receiveResult(secondFactorIntent, Activity.RESULT_OK, new Intent());
        idle();

        assertEquals("Logged in as Bob Keller", text(status, R.id.auth_status_text));
    }

    @Test
    public void webLoginReachesTheCallbackAndStoresTheTokens() throws Exception {
        LoginActivity login = open(LoginActivity.class, "gaspar/login");
        WebView webView = (WebView) login.getSupportFragmentManager().findFragmentById(R.id.sdk_generic_body).getView();
        String page = shadowOf(webView).getLastLoadedUrl();

        // the web page, as the web view would submit it
        OkHttpClient browser = new OkHttpClient.Builder().followRedirects(false).build();
        Response response = browser.newCall(new Request.Builder().url(page)
                .post(new FormBody.Builder().add("username", "alice").add("password", "secret").build()).build()).execute();
        String callback = response.header("Location");
        // true means the web view client takes over the callback URL instead of loading it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, callback));

        assertTrue(login.isFinishing());
        // The code parameter of the callback becomes the refresh token stored under "gaspar".
        assertEquals(Uri.parse(callback).getQueryParameter("code"), app.getRefreshToken("gaspar"));
    }

    @Test
    public void surveyLoginOpensTheSurveyUrl() throws Exception {
        // A browser must be installed, or the https intent would have no handler.
        installBrowser();
        LoginActivity login = open(LoginActivity.class, "survey/login");

        assertEquals("https://campus.valrivik.org/survey/login", shadowOf(login).getNextStartedActivity().getDataString());
        assertTrue(login.isFinishing());
    }

    @Test
    public void statusShowsTheUserAndLogoutEndsTheSessionAndWipesTheData() throws Exception {
        logIn("alice", "secret");
        app.setUsername(null, "alice");
        String session = app.getSessionId(null);
        // A file in the app's files dir, to check that logout wipes local data.
        File file = new File(app.getFilesDir(), "private.txt");
        assertTrue(file.createNewFile());
        StatusActivity status = open(StatusActivity.class, "status");
        assertEquals("Logged in as Alice Martin", text(status, R.id.auth_status_text));

        status.findViewById(R.id.auth_status_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // The server no longer knows the old session, and the token, username and file are all
        // gone locally.
        assertNull(server.session(session));
        assertNull(app.getRefreshToken(null));
        assertNull(app.getUsername(null));
        assertFalse(file.exists());
        assertEquals("You are not logged in", text(status, R.id.auth_status_text));
    }

    @Test
    public void ssoShowsTheServiceAndYesOpensTheRedirectUrl() throws Exception {
        logIn("alice", "secret");
        installBrowser();
        // The SSO URI carries the service token and the encoded original URL; pressing yes must
        // open the service's return URL with a code.
        SsoActivity sso = open(SsoActivity.class, "sso?token=sso-library&original_url=https%3A%2F%2Flibrary.example.org%2F");
        assertEquals("Log in to Campus Library?", text(sso, R.id.auth_sso_service_name));

        sso.findViewById(R.id.auth_sso_button_yes).performClick();
        idle();

        String opened = shadowOf(sso).getNextStartedActivity().getDataString();
        assertTrue(opened, opened.startsWith("https://library.example.org/sso/return?code="));
    }
}
