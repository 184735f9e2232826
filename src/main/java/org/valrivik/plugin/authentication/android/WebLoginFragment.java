/*
 * Runs the interactive web login inside a WebView. It builds a start URL carrying the device name,
 * package name and action, loads it, and checks each navigation through backNotifier. A redirect
 * to the app's scheme, or an app link mapped to it, ends or restarts the flow. A code is handed to
 * the global context and the activity finishes with RESULT_OK. access_denied wipes web storage and
 * cookies and reloads the start URL, and any other result shows a retry prompt. Pressing back
 * finishes with RESULT_CANCELED.
 */
package org.valrivik.plugin.authentication.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.annimon.stream.function.Function;

import org.valrivik.platform.android.R;
import org.valrivik.platform.android.core.GlobalContext;
import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.core.ValriVikWebView;
import org.valrivik.platform.android.io.ValriVikHttpClient;
import org.valrivik.platform.android.utils.ValriVikUtils;

import timber.log.Timber;

public class WebLoginFragment extends ValriVikFragment {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // pressing back cancels the login
        safeCallOnParent(ValriVikActivity.class,
                a -> a.setBackButtonInterceptor(() -> {
                    // The empty intent with RESULT_CANCELED tells the caller the login was
                    // abandoned; returning true marks the back press as handled.
                    a.setResult(Activity.RESULT_CANCELED, new Intent());
                    a.finish();
                    return true;
                }));
    }

    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final String pluginId = ValriVikUtils.pluginIdFromClass(getClass());
        final String variant = safeFunctionCallOnParent(ValriVikActivity.class, ValriVikActivity::getVariant);

        safeCallOnParent(ValriVikActivity.class,
                a -> a.getSupportActionBar().setTitle(getString("account_title")));

        final String packageName = safeFunctionCallOnParent(GlobalContext.class, GlobalContext::getPackageName);

        // Query parameters are added to a placeholder URL whose base is then replaced for this
        // plugin and variant.
        final String startAuthUrl = ValriVikHttpClient.overrideRawUrl(
                ValriVikHttpClient.DUMMY_URL.newBuilder()
                    .addQueryParameter("device_name", GlobalContext.getDeviceName())
                    .addQueryParameter("app_identifier", packageName)
                    .addQueryParameter("action", "start_authentication")
                    .build(), pluginId, variant).toString();

        // Returns true when the URL is a login result handled here, false otherwise.
        final Function<Uri, Boolean> backNotifier = uri -> {
            Uri pcUri = uri;
            if (GlobalContext.isApplink(uri)) {
                String schemeUri = GlobalContext.applinkToPcScheme(uri);
                // An app link with no scheme equivalent is not treated as a login result.
                if (schemeUri == null) return false;
                pcUri = Uri.parse(schemeUri);
            }
            if (getString(R.string.pc_scheme).equals(pcUri.getScheme())) {
                String code = pcUri.getQueryParameter("code");
                String error = pcUri.getQueryParameter("error");

                // A code wins when both code and error are present.
                if (code != null) {
                    safeCallOnParent(GlobalContext.class,
                            ctx -> ctx.interactiveAuthFinished(variant, "{}", code));
                    sendResultAndFinish(Activity.RESULT_OK, new Intent());
                } else if ("access_denied".equals(error)) {
                    Timber.w("Got access_denied error from uri: " + uri);
                    // clear the web session and restart the authentication

                    WebStorage.getInstance().deleteAllData();
                    CookieManager.getInstance().removeAllCookies(null);

                    ((WebView) getView()).loadUrl(startAuthUrl);
                } else {
                    // Any other redirect to the scheme, including one with no parameters, shows a
                    // retry snack bar but is still reported as handled.
                    showErrorRetrySnackBar(null);
                }

                return true;
            }
            return false;
        };

        WebView mWebView = new ValriVikWebView(this, backNotifier, false, isDark);

        // JavaScript and DOM storage are on for the login pages; the access_denied branch clears
        // that storage before restarting.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        mWebView.loadUrl(startAuthUrl);
        return mWebView;
    }

    @Override
    protected String provideScreenName() {
        return "/authentication";
    }
}
