package org.valrivik.plugin.dashboard.android;

import android.content.Context;
import android.os.Bundle;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.valrivik.platform.android.core.ValriVikStorage;
import org.valrivik.platform.android.utils.ListUtils;
import org.valrivik.plugin.dashboard.thrift.DashboardPluginData;
import org.threeten.bp.LocalDate;

/**
 * Persistent storage for the Dashboard plugin.
 *
 */
public class DashboardStorage extends ValriVikStorage {

	/**
	 * Only the most recent clicks count toward usage.
	 */
	private static final int PLUGIN_CLICK_HISTORY_MAX_SIZE = 30;
	private static final String PLUGIN_CLICK_HISTORY_KEY = "PLUGIN_CLICK_HISTORY";
	private static final String USER_PREFERRED_PLUGINS_ORDER_KEY = "USER_PREFERRED_PLUGINS_ORDER_KEY";
	private static final String SHORTCUT_CREATION_DATE_KEY = "SHORTCUT_CREATION_DATE";

	/** Key used to store the map pluginId -> widgetId. */
	private static final String PLUGIN_MODE_MAP_KEY = "PLUGIN_MODE_MAP_KEY";

	/** Key used to remember if we already migrated our "show/hide" status from the old system to the new widget-like one. */
	private static final String OLD_SHOW_HIDE_MIGRATED_KEY = "OLD_SHOW_HIDE_MIGRATED_KEY";

	/** Key used to store the existing hidden plugins in the app. We don't need them anymore, but keep them for migration from old version. */
	private static final String HIDDEN_PLUGINS_KEY = "HIDDEN_PLUGINS_KEY";
	
	/* Key used to store the value that this plugin shares with Widget-Providers */
	private static final String WIDGET_DATA_MAP_KEY = "WIDGET_DATA_MAP_KEY";

	private static final String WIDGET_TEMPLATE_ID_FOR_OS_WIDGET_MAP_KEY = "WIDGET_TEMPLATE_ID_FOR_OS_WIDGET_MAP_KEY";

	/** To store data to be shared between main app and widget. */
	private final ThriftyStorage<DashboardPluginData> widgetStorage;

	public DashboardStorage() {
		super();
		// The thrift adapter serializes DashboardPluginData for storage shared with widgets.
		widgetStorage = new ThriftyStorage<>(DashboardPluginData.ADAPTER);
	}

	@Override
	protected void init(Context context, Bundle data) {
		super.init(context, data);

		// migrate the old "show/hide" status storage to the new widget-like storage
		if (!storage.getBoolean(OLD_SHOW_HIDE_MIGRATED_KEY, false)) {
			// Runs only until the migrated flag is stored. Every previously hidden plugin id
			// becomes a "HIDDEN" widget id.
			List<String> hidden = getStringList(HIDDEN_PLUGINS_KEY, new ArrayList<>());
			Map<String,String> converted = Stream.of(hidden).collect(Collectors.toMap(s -> s, s -> "HIDDEN"));
			putStringList(HIDDEN_PLUGINS_KEY, null);
			// This replaces the whole plugin-to-widget map with the converted entries.
			setPluginIdWidgetIdMap(converted);
			storage.edit().putBoolean(OLD_SHOW_HIDE_MIGRATED_KEY, true).apply();
		}
	}


	/**
	 * Combines the previous saved ordered list (if any) with the new one, and returns a new list accordingly.
	 * Obsolete elements, as well as duplicates, will not appear in the returned list.
	 *
	 * @param newOrder a list that may contain new values, obsolete values (that should not be included),
	 *                 and duplicates (if some existed in the input)
	 * @return a list that contains the same values as the input list except duplicates (plus order), without any obsolete old value
	 */
	public List<String> getUserPreferredPluginsOrder(List<String> newOrder) {
		// The saved order comes first and new ids are merged in. retainAll then drops ids that are
		// no longer in newOrder.
		List<String> oldOrder = getStringList(USER_PREFERRED_PLUGINS_ORDER_KEY, new ArrayList<>());
		List<String> mergedOrder = ListUtils.mergeKeepingOrder(oldOrder, newOrder);
		mergedOrder.retainAll(newOrder); // remove obsolete elems if needed
		return mergedOrder;
	}

	/**
	 * Saves the newly selected order, while keeping track of items that may have disappeared from the new list
	 * (see getUserPreferredPluginsOrder) that we shouldn't forget for next time.
	 * @param newOrder the new order selected by the user
	 */
	public void setUserPreferredPluginsOrder(List<String> newOrder) {
		List<String> oldOrder = getStringList(USER_PREFERRED_PLUGINS_ORDER_KEY, new ArrayList<>());
		// Here the new order comes first. Ids missing from it are still kept, so a plugin that
		// comes back later regains its place.
		List<String> mergedOrder = ListUtils.mergeKeepingOrder(newOrder, oldOrder);
		putStringList(USER_PREFERRED_PLUGINS_ORDER_KEY, mergedOrder);
	}

	/**
	 * Call this when a plugin is clicked, in order to track most used plugins.
	 *
	 * @param pluginId the name of the plugin being clicked
	 */
	public void pluginClicked(String pluginId) {
		List<String> clickHistory = getStringList(PLUGIN_CLICK_HISTORY_KEY, new ArrayList<>());
		clickHistory.add(pluginId);
		// purge the history if it's getting awfully long
		if (clickHistory.size() > PLUGIN_CLICK_HISTORY_MAX_SIZE) {
			// keep the last elements
			clickHistory = clickHistory.subList(clickHistory.size() - PLUGIN_CLICK_HISTORY_MAX_SIZE, clickHistory.size());
		}
		putStringList(PLUGIN_CLICK_HISTORY_KEY, clickHistory);
	}

	public Map<String,Long> getPluginsClickCount() {
		List<String> clicks = getStringList(PLUGIN_CLICK_HISTORY_KEY, Collections.emptyList());
		// Example: clicks [a, b, a] give {a=2, b=1}. No history gives an empty map.
		return Stream.of(clicks).collect(Collectors.groupingBy(s -> s, Collectors.counting()));
	}

	/** Returns the last day shortcuts were created. */
	public LocalDate getLastShortcutCreationDate() {
		// With no stored value this is epoch day 0, earlier than any recorded creation.
		return LocalDate.ofEpochDay(storage.getLong(SHORTCUT_CREATION_DATE_KEY, 0));
	}

	/** Signals that we created shortcuts today. */
	public void createdShortcuts() {
		// The day is computed in the device's default time zone.
		storage.edit().putLong(SHORTCUT_CREATION_DATE_KEY, LocalDate.now().toEpochDay()).apply();
	}


	/* Plugin mode storage */

	public Map<String, String> getPluginIdWidgetIdMap() {
		return this.getStringMap(PLUGIN_MODE_MAP_KEY, Collections.emptyMap());
	}

	public void setPluginIdWidgetIdMap(Map<String, String> newMap) {
		this.putStringMap(PLUGIN_MODE_MAP_KEY, newMap);
	}

	/**
	 * Fetches the widget id for a given plugin id.
	 * @param pluginId the plugin to look up
	 * @return the associated widget id, or null if not found.
	 */
	public String getWidgetIdForPlugin(String pluginId) {
		return getPluginIdWidgetIdMap().get(pluginId);
	}

	/** Stores the new widget id for a given plugin ID. */
	public void setWidgetIdForPlugin(String pluginId, String newWidgetId) {
		// Copied because the getter's default is an immutable empty map.
		Map<String, String> map = new HashMap<>(getPluginIdWidgetIdMap());
		map.put(pluginId, newWidgetId);
		setPluginIdWidgetIdMap(map);
	}

	/** Resets the order and plugin preference so we can compute new ones for a new Dashboard. */
	public void resetPluginOrderAndModePreference() {
		// Both keys are overwritten with null. The getters then return their empty defaults.
		putStringMap(PLUGIN_MODE_MAP_KEY, null);
		putStringList(USER_PREFERRED_PLUGINS_ORDER_KEY, null);
	}


	/* Other storage */

	public Map<String, DashboardPluginData> getWidgetPluginDataMap() {
		return widgetStorage.getMap(WIDGET_DATA_MAP_KEY, Collections.emptyMap());
	}

	public void setWidgetPluginDataMap(Map<String, DashboardPluginData> pluginData) {
		widgetStorage.putMap(WIDGET_DATA_MAP_KEY, pluginData);
	}


	public Map<String,String> getWidgetIdForOsWidget() {
		return getStringMap(WIDGET_TEMPLATE_ID_FOR_OS_WIDGET_MAP_KEY, Collections.emptyMap());
	}

	public void setWidgetIdForOsWidget(Map<String, String> map) {
		putStringMap(WIDGET_TEMPLATE_ID_FOR_OS_WIDGET_MAP_KEY, map);
	}

}
