package org.valrivik.plugin.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import org.junit.Test;
import org.valrivik.plugin.dashboard.android.DashboardRedirectUrlActivity;

/**
 * Uses the tall-screen configuration and the `home()` helper of `DashboardTestBase`.
 */
public class DashboardRedirectUrlTest extends DashboardTestBase {

    /** An installed app (or plugin screen) that opens the links of that scheme (and host). */
    private void install(ComponentName component, String scheme, String host) {
        // Matches only VIEW intents in the default category with the given scheme, which is what
        // implicit link intents carry.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        // With a null host the filter matches any link of the scheme.
        if (host != null) {
            filter.addDataAuthority(host, null);
        }
        // The activity must be known to the shadow package manager before a filter can be added
        // for it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    @Test
    public void redirectOpensThePluginUrlThatTheServerReturned() throws Exception {
        install(new ComponentName(app, "org.valrivik.plugin.news.android.NewsMainActivity"), "valrivik", "news.plugin.valrivik.org");
        // The redirect URI names the plugin and the web link the server should translate.
        Activity redirect = start(new Intent(Intent.ACTION_VIEW, Uri.parse(DASHBOARD + "redirect").buildUpon()
                .appendQueryParameter("pluginId", "news")
                .appendQueryParameter("redirectUrl", "https://news.valrivik.org/solar-roof").build()));

        // The server maps the news article link to the news plugin's show URI, which the installed
        // news screen can open.
        assertEquals("valrivik://news.plugin.valrivik.org/show", nextStarted().getDataString());
        assertTrue(redirect.isFinishing());
    }

    @Test
    public void externalLinkUnknownToTheServerOpensInTheBrowser() throws Exception {
        installBrowser();
        // Aimed at the redirect activity explicitly; the https URI alone would not reach it.
        Activity redirect = start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.org/page"))
                .setClass(app, DashboardRedirectUrlActivity.class));

        Intent opened = nextStarted();
        assertEquals("https://www.example.org/page", opened.getDataString());
        // The intent is bound to the package of the browser that was installed for this test.
        assertEquals("org.example.browser", opened.getPackage());
        assertTrue(redirect.isFinishing());
    }

    @Test
    public void applinkIsOpenedAgainAsTheAppsOwnUri() throws Exception {
        // Not in the stub's map; the path after /valrivik/ names the plugin and action.
        Activity redirect = start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://applink.valrivik.org/valrivik/dashboard/settings?from=web")));

        assertEquals(DASHBOARD + "settings?from=web", nextStarted().getDataString());
        assertTrue(redirect.isFinishing());
    }
}
