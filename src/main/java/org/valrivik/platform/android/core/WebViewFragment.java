/*
 * Builds a web view for the URL in its arguments, or hands app links and URLs of the app's own
 * scheme to the activity's openUrl and closes the activity. For web pages it sets the action bar
 * title, makes back step through the page history first, and applies the zoom and link flags from
 * the arguments.
 */
package org.valrivik.platform.android.core;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.valrivik.platform.android.R;

/**
 * Shows a web page in the app, its title in the action bar. An app URI or app link is opened with openUrl instead.
 */
public class WebViewFragment extends ValriVikFragment {
    public static final String ARG_APPBAR_TITLE_KEY = "ARG_APPBAR_TITLE_KEY";
    public static final String ARG_BODY_URL_KEY = "ARG_BODY_URL_KEY";
    public static final String ARG_IS_ZOOMABLE_KEY = "ARG_IS_ZOOMABLE_KEY";
    public static final String ARG_OPEN_HTTP_LINKS_IN_PLACE_KEY = "ARG_OPEN_HTTP_LINKS_IN_PLACE_KEY";

    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        String bodyUrl = args.getString(ARG_BODY_URL_KEY);
        Uri uri = Uri.parse(bodyUrl);
        // Such URLs are never loaded in place: the activity opens them and finishes, and returning
        // null leaves this fragment without a view.
        if (GlobalContext.isApplink(uri) || getString(R.string.pc_scheme).equals(uri.getScheme())) {
            safeCallOnParent(ValriVikActivity.class, a -> {
                a.openUrl(bodyUrl);
                a.finish();
            });
            return null;
        }

        String title = args.getString(ARG_APPBAR_TITLE_KEY);
        safeCallOnParent(ValriVikActivity.class, a -> {
            if (title != null && a.getSupportActionBar() != null) {
                a.getSupportActionBar().setTitle(title);
            }
            // Back steps through the page history while there is one; returning false lets the
            // activity handle back as usual.
            a.setBackButtonInterceptor(() -> {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
                return false;
            });
        });

        // getBoolean reads false when the key is absent, so the third argument is true unless
        // in-place loading was asked for.
        webView = new ValriVikWebView(this, null, !args.getBoolean(ARG_OPEN_HTTP_LINKS_IN_PLACE_KEY), isDark);
        boolean zoomable = args.getBoolean(ARG_IS_ZOOMABLE_KEY);
        webView.getSettings().setSupportZoom(zoomable);
        webView.getSettings().setBuiltInZoomControls(zoomable);
        // Pinch zoom stays available when zoomable, but without the on-screen zoom buttons.
        webView.getSettings().setDisplayZoomControls(false);
        webView.loadUrl(bodyUrl);
        return webView;
    }

    @Override
    public void onDestroyView() {
        // Cleared so the back interceptor set on the activity finds null and returns false rather
        // than touching a destroyed web view.
        webView = null;
        super.onDestroyView();
    }
}
