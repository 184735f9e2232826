package org.valrivik.platform.android.core;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.annimon.stream.function.Function;

/**
 * The app's web view: JavaScript on, dark when the app is, links handled by a ValriVikWebViewClient.
 */
public class ValriVikWebView extends WebView {

    /**
     * @param fragment             the screen that shows it; links opened outside go through its activity
     * @param backNotifier         may be null; gets each link first and returns true when it handled it
     * @param openHttpLinksOutside whether tapped http(s) links go to openUrl (a browser tab) rather than load in place
     * @param isDark               whether the page is shown darkened, as the app's dark theme
     */
    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    public ValriVikWebView(ValriVikFragment fragment, Function<Uri, Boolean> backNotifier, boolean openHttpLinksOutside, boolean isDark) {
        super(fragment.requireContext());
        getSettings().setJavaScriptEnabled(true);
        if (isDark) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getSettings().setAlgorithmicDarkeningAllowed(true);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                getSettings().setForceDark(WebSettings.FORCE_DARK_ON);
            }
        }
        setWebViewClient(new ValriVikWebViewClient(fragment, backNotifier, openHttpLinksOutside));
    }
}
