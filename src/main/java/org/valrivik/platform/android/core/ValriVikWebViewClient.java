package org.valrivik.platform.android.core;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.annimon.stream.function.Function;

import timber.log.Timber;

/**
 * The app's web view client: a link is first offered to the back notifier (e.g. an auth callback); app links and
 * non-http links (app URIs, mailto...) are opened with the app's openUrl, and http links too unless they load in place.
 */
public class ValriVikWebViewClient extends WebViewClient {
    private final ValriVikFragment fragment;
    private final Function<Uri, Boolean> backNotifier;
    private final boolean openHttpLinksOutside;

    /**
     * Opens every link with the app's openUrl.
     */
    public ValriVikWebViewClient(ValriVikFragment fragment) {
        this(fragment, null, true);
    }

    /**
     * @param backNotifier         may be null; gets each link first and returns true when it handled it
     * @param openHttpLinksOutside whether http(s) links go to openUrl (a browser tab) rather than load in place
     */
    public ValriVikWebViewClient(ValriVikFragment fragment, Function<Uri, Boolean> backNotifier, boolean openHttpLinksOutside) {
        this.fragment = fragment;
        this.backNotifier = backNotifier;
        this.openHttpLinksOutside = openHttpLinksOutside;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleUrl(Uri.parse(url), false);
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // redirects and frames of a page loading in place stay in place
        return handleUrl(request.getUrl(), request.isRedirect() || !request.isForMainFrame());
    }

    /**
     * @return true if the web view must not load the url itself
     */
    private boolean handleUrl(Uri uri, boolean inPlaceLoad) {
        if (backNotifier != null && Boolean.TRUE.equals(backNotifier.apply(uri))) {
            return true;
        }
        boolean isHttp = "http".equals(uri.getScheme()) || "https".equals(uri.getScheme());
        if (isHttp && !GlobalContext.isApplink(uri) && (inPlaceLoad || !openHttpLinksOutside)) {
            return false;
        }
        Timber.d("Opening link with openUrl: %s", uri);
        fragment.safeCallOnParent(ValriVikActivity.class, a -> a.openUrl(uri.toString()));
        return true;
    }
}
