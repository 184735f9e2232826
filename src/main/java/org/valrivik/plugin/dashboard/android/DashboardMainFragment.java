/*
 * Builds the home screen's list from the server config: first the banners the user has not
 * dismissed, then one card per plugin in the user's order, each with only the widget chosen for
 * it. Dismissals are kept in private SharedPreferences keyed by banner id, and widget choices in
 * storage, so both survive restarts. The last config's banners and plugins are kept in fields for
 * the edit menu and the settings screen. A local broadcast on the refreshWidget silent URI reloads
 * the screen while it is resumed; the receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package org.valrivik.plugin.dashboard.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.platform.android.ui.BannerCellDefiner;
import org.valrivik.platform.android.ui.RecyclerAdapter;
import org.valrivik.plugin.dashboard.R;
import org.valrivik.plugin.dashboard.android.utils.DashboardPluginWrapper;
import org.valrivik.plugin.dashboard.thrift.DashboardBanner;
import org.valrivik.plugin.dashboard.thrift.DashboardBannerPurpose;
import org.valrivik.plugin.dashboard.thrift.DashboardConfigResponse;
import org.valrivik.plugin.dashboard.thrift.DashboardPluginData;
import org.valrivik.plugin.dashboard.thrift.DashboardWidgetTemplate;

/**
 * The home screen: the server's banners, then one widget per plugin, in the user's order and of the user's choice.
 * Reloads on the silent URI refreshWidget (sent when the user logs in or out).
 */
public class DashboardMainFragment extends DashboardAbstractWidgetFragment {
    /**
     * Adapter view types for banners; the purpose of each banner picks which one it gets.
     */
    private static final int CELL_TYPE_BANNER = 3;
    private static final int CELL_TYPE_DISMISSABLE_BANNER = 4;
    /**
     * Name of the preferences file where a dismissed banner's id is stored with the value true.
     */
    private static final String DISMISSED_BANNERS_PREFS = "DASHBOARD_DISMISSED_BANNERS";
    /**
     * Maps a widget's type string to its cell type; a widget whose type is not a key here gets no
     * card.
     */
    private static final Map<String, Integer> WIDGET_CELL_TYPES = new HashMap<>();

    static {
        WIDGET_CELL_TYPES.put("PICTURE", CELL_TYPE_PICTURE_WIDGET);
        WIDGET_CELL_TYPES.put("LIST", CELL_TYPE_LIST_WIDGET);
        WIDGET_CELL_TYPES.put("BALANCE", CELL_TYPE_BALANCE_WIDGET);
        WIDGET_CELL_TYPES.put("BUTTONS", CELL_TYPE_BUTTONS_WIDGET);
    }

    /**
     * Keeps the server's plugin order, which is handed to storage as the default when the user's
     * order is worked out.
     */
    private final Map<String, DashboardPluginData> plugins = new LinkedHashMap<>();
    private final List<DashboardBanner> banners = new ArrayList<>();
    private SharedPreferences dismissedBanners;

    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts arriving while the fragment is not resumed are ignored.
            if (isResumed()) {
                updateDisplay();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dismissedBanners = getContext().getSharedPreferences(DISMISSED_BANNERS_PREFS, Context.MODE_PRIVATE);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(refreshReceiver, intentFilterForSilentUri("refreshWidget"));
        // Adds a menu item that opens the settings screen, passing the banners the user has
        // dismissed.
        optionsMenuItems.add(item -> {
            item.setTitle(R.string.dashboard_settings);
            item.setOnMenuItemClickListener(i -> {
                trackEvent("OpenSettings", null);
                openSettings();
                return true;
            });
        });
    }

    @Override
    public void onDestroy() {
        // Unregisters in the matching lifecycle step to onCreate's registration, so the local
        // broadcast manager holds no reference to a destroyed fragment.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    @Override
    protected String provideScreenName() {
        return "/dashboard";
    }

    @Override
    void handleCreateView(View v, FrameLayout frame, LayoutInflater inflater, ViewGroup container,
                          Bundle savedInstanceState, RecyclerAdapter<DashboardPluginWrapper> adapter) {
        Toolbar toolbar = v.findViewById(R.id.sdk_toolbar);
        toolbar.setTitle(R.string.app_name);
        safeCallOnParent(ValriVikActivity.class, a -> a.setSupportActionBar(toolbar));
        // Plain banners pass null as the dismiss action, so only dismissable ones can be removed.
        adapter.setCellDefinerForType(CELL_TYPE_BANNER, new BannerCellDefiner<>(w -> w.getPlugin().localizedName, this::openBanner, null));
        adapter.setCellDefinerForType(CELL_TYPE_DISMISSABLE_BANNER, new BannerCellDefiner<>(w -> w.getPlugin().localizedName, this::openBanner, w -> {
            trackEvent("DismissBanner", w.getPlugin().pluginId);
            // Stores the dismissal under the wrapper's plugin id, which must be the banner id that
            // handleGetConfigOnEmit checks, and removes the cell by its current index.
            dismissedBanners.edit().putBoolean(w.getPlugin().pluginId, true).apply();
            adapter.onItemDismiss(adapter.getItems().indexOf(w));
        }));
    }

    @Override
    void handleGetConfigOnEmit(DashboardConfigResponse returned, RecyclerAdapter<DashboardPluginWrapper> adapter) {
        List<DashboardPluginWrapper> items = new ArrayList<>();
        // Replaces the kept banners with the new config's banners, so openSettings lists
        // dismissals from the latest load.
        banners.clear();
        banners.addAll(returned.banners);
        for (DashboardBanner banner : banners) {
            if (!dismissedBanners.getBoolean(banner.id, false)) {
                int cellType = banner.purpose == DashboardBannerPurpose.DISMISSABLE ? CELL_TYPE_DISMISSABLE_BANNER : CELL_TYPE_BANNER;
                // A missing URL becomes an empty string, which openBanner treats as nothing to
                // open.
                items.add(new DashboardPluginWrapper(cellType, buildDummyPlugin(banner.id, banner.text, banner.url == null ? "" : banner.url, null)));
            }
        }
        plugins.clear();
        for (DashboardPluginData plugin : returned.plugins) {
            plugins.put(plugin.pluginId, plugin);
        }
        // Storage gets the server's plugin ids and returns the order in which they are shown.
        for (String pluginId : storage.getUserPreferredPluginsOrder(new ArrayList<>(plugins.keySet()))) {
            DashboardPluginData plugin = plugins.get(pluginId);
            DashboardWidgetTemplate widget = shownWidget(storage, plugin);
            // Hidden plugins, plugins without widgets and widget types not in WIDGET_CELL_TYPES
            // all give null here and are left out.
            Integer cellType = widget == null ? null : WIDGET_CELL_TYPES.get(widget.type);
            if (cellType != null) {
                items.add(new DashboardPluginWrapper(cellType,
                        new DashboardPluginData.Builder(plugin).widgets(Collections.singletonList(widget)).build()));
            }
        }
        // Items are rebuilt from scratch each load, so a widget choice or dismissal shows after
        // the next load.
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * @return the widget the user chose for the plugin, else its default one, else its first; null for a hidden plugin
     */
    static DashboardWidgetTemplate shownWidget(DashboardStorage storage, DashboardPluginData plugin) {
        // Example: widgets a and b, default b, user's choice x that no longer exists; x matches
        // nothing, b is found and returned. With no choice stored, nothing equals the missing id,
        // so the default is used, else the first widget.
        String chosen = storage.getWidgetIdForPlugin(plugin.pluginId);
        // HIDDEN hides the plugin even when it has widgets; a plugin without widgets has nothing
        // to show either way.
        if (plugin.widgets == null || plugin.widgets.isEmpty() || "HIDDEN".equals(chosen)) {
            return null;
        }
        for (String id : new String[]{chosen, plugin.defaultWidgetId}) {
            DashboardWidgetTemplate widget = Stream.of(plugin.widgets).filter(w -> w.id.equals(id)).findFirst().orElse(null);
            if (widget != null) {
                return widget;
            }
        }
        return plugin.widgets.get(0);
    }

    @Override
    void addOnWidgetItemClickListener(View view, String widgetId, String url) {
        // Items without a URL get no click listener.
        if (url != null) {
            view.setOnClickListener(v -> {
                trackEvent("OpenWidgetItem", widgetId);
                safeCallOnParent(ValriVikActivity.class, a -> a.openUrl(url));
            });
        }
    }

    @Override
    void setupWidgetClickListenerAndEditButtonAndBadge(View card, View widgetView, DashboardPluginWrapper pluginWrapper,
                                                       DashboardWidgetTemplate widget, String settingsUrl) {
        DashboardPluginData plugin = pluginWrapper.getPlugin();
        // One listener serves both the card and the title wrapper, so a tap on either records the
        // click in storage and opens the plugin's URI.
        View.OnClickListener openPlugin = v -> {
            trackEvent("OpenPlugin", plugin.pluginId);
            storage.pluginClicked(plugin.pluginId);
            safeCallOnParent(ValriVikActivity.class, a -> a.openUrl(plugin.uri));
        };
        card.setOnClickListener(openPlugin);
        widgetView.findViewById(R.id.dashboard_widget_bubble_title_wrapper).setOnClickListener(openPlugin);
        // A long press opens the widget chooser instead of the plugin.
        card.setOnLongClickListener(v -> {
            showEditMenu(v, plugin.pluginId, settingsUrl);
            return true;
        });
        // A non-empty badge is appended to the title in brackets, e.g. Mail and 3 give Mail (3).
        if (!TextUtils.isEmpty(plugin.badge)) {
            TextView title = widgetView.findViewById(R.id.dashboard_widget_bubble_title);
            title.setText(plugin.localizedName + " (" + plugin.badge + ")");
        }
    }

    /** The plugin's widgets to choose from, and the widget's settings if it has some. */
    private void showEditMenu(View anchor, String pluginId, String settingsUrl) {
        PopupMenu menu = new PopupMenu(getContext(), anchor);
        // Looks the plugin up in the map from the last load, so the menu offers all of its
        // widgets, not just the one shown.
        List<DashboardWidgetTemplate> widgets = plugins.get(pluginId).widgets;
        for (int id = 0; id < widgets.size(); id++) {
            DashboardWidgetTemplate widget = widgets.get(id);
            // Each item's id and order are the widget's index; choosing stores the widget id for
            // the plugin and reloads the screen.
            menu.getMenu().add(Menu.NONE, id, id, widget.name).setOnMenuItemClickListener(i -> {
                trackEvent("ChooseWidget", widget.id);
                storage.setWidgetIdForPlugin(pluginId, widget.id);
                updateDisplay();
                return true;
            });
        }
        if (settingsUrl != null) {
            // The settings item gets id and order widgets.size(), one past the last widget, so it
            // comes last.
            menu.getMenu().add(Menu.NONE, widgets.size(), widgets.size(), R.string.dashboard_settings).setOnMenuItemClickListener(i -> {
                safeCallOnParent(ValriVikActivity.class, a -> a.openUrl(settingsUrl));
                return true;
            });
        }
        menu.show();
    }

    private void openBanner(DashboardPluginWrapper banner) {
        trackEvent("OpenBanner", banner.getPlugin().pluginId);
        // The tap is tracked even for a banner without a URI, which then opens nothing.
        if (banner.getPlugin().uri.isEmpty()) {
            return;
        }
        safeCallOnParent(ValriVikActivity.class, a -> a.openUrl(banner.getPlugin().uri));
    }

    private void openSettings() {
        Bundle args = new Bundle();
        // Only banners from the last load whose ids are marked dismissed are passed, as a
        // parcelable list under DISMISSED_BANNERS_KEY.
        args.putParcelableArrayList(DashboardSettingsFragment.DISMISSED_BANNERS_KEY, new ArrayList<>(Stream.of(banners)
                .filter(b -> dismissedBanners.getBoolean(b.id, false)).collect(Collectors.toList())));
        safeCallOnParent(ValriVikActivity.class, a -> a.startGenericActivity(DashboardSettingsFragment.class, args, false, false));
    }
}
