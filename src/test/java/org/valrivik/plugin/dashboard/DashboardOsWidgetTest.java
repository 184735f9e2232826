/*
 * Tests the home screen widget that the OS hosts, using Robolectric's AppWidgetManager shadow. In
 * the first test the widgets' plugin data is written straight into `DashboardStorage`, keyed by
 * widget id, before a refreshWidget URI redraws them. In the second test the widget is placed
 * through the setup activity that the provider's metadata names. Static state left by an earlier
 * test's app is cleared before each test so that the widget reads this app's storage.
 */
package org.valrivik.plugin.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;
import org.valrivik.platform.android.core.GlobalContext;
import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.platform.android.core.ValriVikWorker;
import org.valrivik.platform.android.io.ObservableThriftCall;
import org.valrivik.plugin.dashboard.android.DashboardOsWidget;
import org.valrivik.plugin.dashboard.android.DashboardStorage;
import org.valrivik.plugin.dashboard.thrift.DashboardConfigResponse;
import org.valrivik.plugin.dashboard.thrift.DashboardPluginData;
import org.valrivik.plugin.dashboard.thrift.DashboardServiceClient;

import java.util.List;
import java.util.Map;

public class DashboardOsWidgetTest extends DashboardTestBase {

    @Before
    public void resetStatics() {
        // statics that outlive the app of another test (a device has one app per process)
        ReflectionHelpers.setStaticField(DashboardOsWidget.class, "storage", null);
        // Clears the image loader held statically by ValriVikActivity as well, so it is rebuilt
        // for this test's app.
        ReflectionHelpers.setStaticField(ValriVikActivity.class, "picasso", null);
    }

    @Test
    public void widgetsShowTheirDataOrTheLoginAndOpenIt() throws Exception {
        // The shadow hosts the widgets and returns the view each one currently shows.
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Rebuilds the views on every update, so that getViewFor shows the latest RemoteViews and
        // not earlier state.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        // Creates two instances of the widget, whose ids key the stored configuration below.
        int[] ids = widgets.createWidgets(DashboardOsWidget.class, R.layout.dashboard_widget_common_parts, 2);
        // A widget with no stored plugin data shows this fallback.
        assertTrue(texts(widgets.getViewFor(ids[0])).contains("Widget not available"));

        // the plugins put on the home screen, as the widget's configuration stores them
        DashboardConfigResponse config = ObservableThriftCall.executeThriftCall(app,
                new DashboardServiceClient.GetConfigCall(ValriVikWorker.getDummyCallback()), info("dashboard", null), null);
        // The first plugin of the dashboard config, the news plugin, as fetched from the stub
        // server.
        DashboardPluginData news = config.plugins.get(0);
        // Keys are the widget ids as strings. The first widget gets the news plugin restricted to
        // its second widget (subList(1, 2) keeps index 1 only), and the second widget gets the
        // config's second plugin, the campus card.
        GlobalContext.createOrGetStorage(app, null, DashboardStorage.class, new Bundle()).setWidgetPluginDataMap(Map.of(
                "" + ids[0], new DashboardPluginData.Builder(news).widgets(news.widgets.subList(1, 2)).build(),
                "" + ids[1], config.plugins.get(1)));
        // Asks the dashboard to redraw the hosted widgets from the stored data.
        app.openUrl(app, DASHBOARD + "refreshWidget");
        idle();

        View newsWidget = widgets.getViewFor(ids[0]);
        assertTrue(texts(newsWidget).containsAll(List.of("News", "Solar roof on the sports hall", "Spring concert")));
        clickable(newsWidget, "Spring concert").performClick();
        // Tapping a story opens its web URL.
        assertEquals("https://news.valrivik.org/spring-concert", nextStarted().getDataString());

        View cardWidget = widgets.getViewFor(ids[1]);
        // Before login, the card widget offers a login entry that starts the authentication
        // plugin.
        assertTrue(texts(cardWidget).containsAll(List.of("Campus card", "Tap to log in")));
        clickable(cardWidget, "Tap to log in").performClick();
        assertEquals("valrivik://authentication.plugin.valrivik.org/login", nextStarted().getDataString());

        logIn("alice", "secret"); // its refreshWidget reloads the widgets
        idle();
        assertTrue(texts(widgets.getViewFor(ids[1])).containsAll(List.of("Campus card", "42.50 CHF", "Cafeteria")));
    }

    @Test
    public void placingTheWidgetOpensItsSetupAndTheChosenPluginShowsInIt() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        // A single placed widget, not yet configured.
        int id = widgets.createWidget(DashboardOsWidget.class, R.layout.dashboard_widget_common_parts);

        // the launcher starts the setup activity that the widget's info names, with the placed widget's id
        XmlResourceParser info = app.getPackageManager().getReceiverInfo(new ComponentName(app, DashboardOsWidget.class), PackageManager.GET_META_DATA)
                .loadXmlMetaData(app.getPackageManager(), AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
        // Advances the parser past the document start to the root element of the provider info,
        // whose attributes hold the setup activity.
        while (info.getEventType() != XmlResourceParser.START_TAG) {
            info.next();
        }
        // Starts the activity named by android:configure, passing the placed widget's id the way a
        // launcher does.
        Activity setup = start(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClassName(app, info.getAttributeValue("http://schemas.android.com/apk/res/android", "configure"))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        assertTrue(texts(setup).containsAll(List.of("News", "Campus card", "Quick links")));

        click(setup, "News");
        // Choosing a plugin ends the setup with RESULT_OK and the same widget id. A launcher keeps
        // the widget only with that result, and the widget then shows the chosen plugin.
        assertTrue(setup.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
        assertEquals(id, shadowOf(setup).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(texts(widgets.getViewFor(id)).containsAll(List.of("News", "Solar roof on the sports hall", "Spring concert")));
    }
}
