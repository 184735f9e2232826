/*
 * Lets the user pick which plugin a home-screen widget shows when it is placed. On resume it loads
 * the dashboard config and lists plugins that have a widget to show, each reduced to the widget
 * the home screen would show. Choosing one stores the plugin under the app widget id from the
 * launching intent, redraws that widget and finishes with RESULT_OK. Subscriptions are cleared on
 * pause and before each load, so at most one load is observed.
 */
package org.valrivik.plugin.dashboard.android;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.valrivik.platform.android.core.GlobalContext;
import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.io.ObservableThriftCall;
import org.valrivik.platform.android.ui.Baker;
import org.valrivik.platform.android.ui.CellDefiner;
import org.valrivik.platform.android.ui.RecyclerAdapter;
import org.valrivik.plugin.dashboard.R;
import org.valrivik.plugin.dashboard.thrift.DashboardConfigResponse;
import org.valrivik.plugin.dashboard.thrift.DashboardPluginData;
import org.valrivik.plugin.dashboard.thrift.DashboardServiceClient;
import org.valrivik.plugin.dashboard.thrift.DashboardWidgetTemplate;

import rx.subscriptions.CompositeSubscription;

/**
 * The home-screen widget's setup: lists the home screen's plugins that have a widget; the chosen one (with the widget
 * the home screen shows for it) is stored for the widget, which then shows it.
 */
public class DashboardOsWidgetConfigureFragment extends ValriVikFragment {

    /**
     * Holds the running config load; clearing it drops a load whose result is no longer wanted.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private DashboardStorage storage;
    private DashboardMainWorker worker;
    private RecyclerAdapter<DashboardPluginData> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        storage = GlobalContext.createOrGetStorage(getContext(), null, DashboardStorage.class, new Bundle()); // the widget's
        worker = createOrGetWorker(this, DashboardMainWorker.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        safeCallOnParent(ValriVikActivity.class, a -> a.getSupportActionBar().setTitle(R.string.dashboard_os_widget_configure));
        // simple_list_item_1 is a single TextView, which is why the cell view can be cast to set
        // the plugin's name.
        adapter = new RecyclerAdapter<>(new CellDefiner<>(Baker.of(android.R.layout.simple_list_item_1), (plugin, cellView) -> {
            ((TextView) cellView).setText(plugin.localizedName);
            cellView.setOnClickListener(v -> choose(plugin));
        }));
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    protected String provideScreenName() {
        return "/dashboard/osWidgetConfigure";
    }

    @Override
    public void onResume() {
        super.onResume();
        updateDisplay();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the load while the screen is not shown; onResume starts it again.
        subscriptions.clear();
    }

    private void updateDisplay() {
        subscriptions.clear();
        // The config call takes no request, so null is passed.
        ObservableThriftCall call = (ObservableThriftCall) worker.methodCall(DashboardServiceClient.GetConfigCall.class, null);
        subscriptions.add(call.subscribeToData(new RequestObserver<DashboardConfigResponse>() {
            @Override
            public void onEmit(DashboardConfigResponse config) {
                List<DashboardPluginData> plugins = new ArrayList<>();
                // Keeps the server's order, not the user's home-screen order, and leaves out
                // plugins for which shownWidget returns null.
                for (DashboardPluginData plugin : config.plugins) {
                    DashboardWidgetTemplate widget = DashboardMainFragment.shownWidget(storage, plugin);
                    if (widget != null) {
                        plugins.add(new DashboardPluginData.Builder(plugin).widgets(Collections.singletonList(widget)).build());
                    }
                }
                adapter.setItems(plugins);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onErrorRetry() {
                // A retry clears the subscriptions and starts the whole load again.
                updateDisplay();
            }
        }));
    }

    private void choose(DashboardPluginData plugin) {
        trackEvent("ChooseOsWidgetPlugin", plugin.pluginId);
        // If the intent carries no widget id, INVALID_APPWIDGET_ID is used and stored like any
        // other id.
        int appWidgetId = requireActivity().getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        // Copies the stored maps so they can be changed and written back whole.
        Map<String, DashboardPluginData> updatedWidgetDataMap = new HashMap<>(storage.getWidgetPluginDataMap());
        Map<String, String> updatedWidgetToOsWidgetMap = new HashMap<>(storage.getWidgetIdForOsWidget());
        // Maps are keyed by the widget id as text, e.g. 42 becomes the key 42 as a string; the
        // full plugin data and its plugin id are stored side by side.
        updatedWidgetDataMap.put("" + appWidgetId, plugin);
        updatedWidgetToOsWidgetMap.put("" + appWidgetId, plugin.pluginId);
        // Both maps are written before the widget is redrawn on the next line.
        storage.setWidgetPluginDataMap(updatedWidgetDataMap);
        storage.setWidgetIdForOsWidget(updatedWidgetToOsWidgetMap);
        DashboardOsWidget.updateAppWidget(getContext(), AppWidgetManager.getInstance(getContext()), appWidgetId);
        // The launcher expects RESULT_OK with the widget id to keep the placed widget; this
        // finishes the setup.
        sendResultAndFinish(Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
    }
}
