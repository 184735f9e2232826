package org.valrivik.platform.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.FirebaseApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.valrivik.AppTestBase;
import org.valrivik.plugin.authentication.android.SecondFactorActivity;

public class GlobalContextTest extends AppTestBase {
    /**
     * Plugin URI used as the target in several tests: it is opened directly, chosen from menus and
     * opened after a permission grant, so the next started intent's data string can be compared
     * with it.
     */
    private static final String SECOND_FACTOR_URI = "valrivik://authentication.plugin.valrivik.org/gaspar/secondFactor";

    private ValriVikActivity activity(Intent intent) {
        // setup() takes the activity through create, start and resume, so it is able to handle
        // URLs and start other activities.
        return Robolectric.buildActivity(ValriVikActivity.class, intent).setup().get();
    }

    private ValriVikActivity activity() {
        return activity(new Intent(app, ValriVikActivity.class));
    }

    private Intent open(ValriVikActivity activity, String url) {
        assertTrue(app.openUrl(activity, url));
        idle();
        // getNextStartedActivity removes the intent it returns and gives null when nothing was
        // started, so a repeated open sees only its own launch and a rejected URL yields null.
        return shadowOf(activity).getNextStartedActivity();
    }

    private String fragmentOf(Intent intent) {
        return intent.getStringExtra(ValriVikActivity.EXTRA_FRAGMENT_CLASS);
    }

    private String clipboard() {
        // Reads the text of the first item of the primary clip; it is only called after a URL that
        // copies, since an empty clipboard would make getPrimaryClip fail here.
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void theAppStartsWithItsServices() {
        assertTrue(GlobalContext.USER_AGENT.startsWith("ValriVik/"));
        assertEquals("gaspar", GlobalContext.AUTH_VARIANT_MAPPING.get("gaspar"));
        assertFalse(FirebaseApp.getApps(app).isEmpty());
    }

    @Test
    public void aPluginUriOrItsApplinkOpensItsActivityWithTheUri() {
        ValriVikActivity activity = activity();
        Intent started = open(activity, SECOND_FACTOR_URI);
        // The started intent may have no component; in that case the package manager resolves
        // which activity would handle it, and either way that activity must be
        // SecondFactorActivity.
        assertEquals(SecondFactorActivity.class.getName(), started.getComponent() == null
                ? app.getPackageManager().resolveActivity(started, 0).activityInfo.name : started.getComponent().getClassName());
        // The first activity has stack index 0 by default, so the screen it starts is expected at
        // index 1.
        assertEquals(1, started.getIntExtra("STACK_INDEX", 0));
        SecondFactorActivity screen = Robolectric.buildActivity(SecondFactorActivity.class, started).setup().get();
        // The second-factor screen's first fragment receives the whole opened URI as its DATA_URI
        // argument.
        assertEquals(Uri.parse(SECOND_FACTOR_URI), screen.getSupportFragmentManager().getFragments().get(0).requireArguments().getParcelable("DATA_URI"));
        assertEquals("gaspar", screen.getVariant());

        assertEquals(SECOND_FACTOR_URI, open(activity, "https://applink.valrivik.org/valrivik/authentication/gaspar/secondFactor").getDataString());
    }

    @Test
    public void platformUrisOpenTheirScreens() {
        ValriVikActivity activity = activity();
        Intent alert = open(activity, "valrivik://platform.valrivik.org/showText?text=Hello&title=Hi");
        assertEquals(AlertMessageFragment.class.getName(), fragmentOf(alert));
        assertEquals("Hello", alert.getBundleExtra(ValriVikActivity.EXTRA_FRAGMENT_ARGS).getString("ALERT_MESSAGE"));

        assertEquals(WebViewFragment.class.getName(), fragmentOf(open(activity, "valrivik://platform.valrivik.org/openUrl?url=https%3A%2F%2Fwww.valrivik.org%2Fhelp")));
        // openUrl still returns true for these two, but nothing starts: the target is off the
        // allowed help host, or the url parameter is missing.
        assertNull(open(activity, "valrivik://platform.valrivik.org/openUrl?url=https%3A%2F%2Fevil.example.org%2F"));
        assertNull(open(activity, "valrivik://platform.valrivik.org/openUrl"));
        assertEquals(GenericDownloadFileFragment.class.getName(), fragmentOf(open(activity, "valrivik://platform.valrivik.org/communication/fileOverRaw?action=download_attachment&id=7")));
        // No browser is installed in this test, so osOpenUrl falls back to an alert whose message
        // is the sdk_no_browser string.
        assertEquals(app.getString(org.valrivik.platform.android.R.string.sdk_no_browser),
                open(activity, "valrivik://platform.valrivik.org/osOpenUrl?url=https%3A%2F%2Fexample.org").getBundleExtra(ValriVikActivity.EXTRA_FRAGMENT_ARGS).getString("ALERT_MESSAGE"));
    }

    @Test
    public void platformUrisCopyAndShare() {
        ValriVikActivity activity = activity();
        open(activity, "valrivik://platform.valrivik.org/copyToClipboard?text=room%20BC%20410");
        assertEquals("room BC 410", clipboard());
        open(activity, "valrivik://platform.valrivik.org/camipro/rawToClipboard?action=get_receipt&id=3");
        // rawToClipboard copies a URL built from the server base URL, the plugin path and the same
        // query, here camipro?action=get_receipt&id=3.
        assertEquals(server.baseUrl() + "camipro?action=get_receipt&id=3", clipboard());
        Intent share = open(activity, "valrivik://platform.valrivik.org/share?text=See%20you");
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("See you", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void contextMenusOpenTheChosenUrl() {
        ValriVikActivity activity = activity();
        open(activity, "valrivik://platform.valrivik.org/contextMenu?Code=" + Uri.encode(SECOND_FACTOR_URI));
        // contextMenu shows a list dialog; clicking item 0 opens the URI passed, encoded, in the
        // Code parameter.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(menu.getListView()).performItemClick(0);
        assertEquals(SECOND_FACTOR_URI, shadowOf(activity).getNextStartedActivity().getDataString());

        // richContextMenu takes a JSON object with a title and options; the single option's TEXT
        // becomes the positive button and its URL is opened on click.
        open(activity, "valrivik://platform.valrivik.org/richContextMenu?json=" + Uri.encode(
                "{\"TITLE\":\"Sure?\",\"OPTIONS\":[{\"TEXT\":\"Go\",\"URL\":\"" + SECOND_FACTOR_URI + "\"}]}"));
        Button go = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Go", go.getText().toString());
        go.performClick();
        // The click only queues the opening, so idle runs it before the started intent is read.
        idle();
        assertEquals(SECOND_FACTOR_URI, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void popStackFinishesTheTopOfTheStack() {
        ValriVikActivity first = activity();
        // The second and third activities carry the first one's STACK_ID with indices 1 and 2,
        // forming one stack of three.
        ValriVikActivity second = activity(new Intent(app, ValriVikActivity.class).putExtra("STACK_ID", first.getStackId()).putExtra("STACK_INDEX", 1));
        ValriVikActivity third = activity(new Intent(app, ValriVikActivity.class).putExtra("STACK_ID", first.getStackId()).putExtra("STACK_INDEX", 2));
        // popStack with n=2, sent from the top, must finish indices 2 and 1 and leave index 0
        // running.
        open(third, "valrivik://platform.valrivik.org/popStack?n=2");
        assertFalse(first.isFinishing());
        assertTrue(second.isFinishing());
        assertTrue(third.isFinishing());
    }

    @Test
    public void locationAuthorizationOpensTheUrlOfTheAnswer() {
        ValriVikActivity activity = activity();
        open(activity, "valrivik://platform.valrivik.org/requestLocationAuthorization?onGranted=" + Uri.encode(SECOND_FACTOR_URI));
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric does not answer the permission request by itself, so the test grants it and
        // then calls onRequestPermissionsResult with the request code the activity used.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(SECOND_FACTOR_URI, shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
