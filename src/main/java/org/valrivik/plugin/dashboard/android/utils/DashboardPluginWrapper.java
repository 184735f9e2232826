/*
 * Pairs a DashboardPluginData with an int cell type and, when given, a tracking event and label,
 * all read back through getters and never changed after construction. The two-argument constructor
 * leaves both tracking strings null; the four-argument one delegates to it and then sets them.
 */
package org.valrivik.plugin.dashboard.android.utils;

import org.valrivik.plugin.dashboard.thrift.DashboardPluginData;

public class DashboardPluginWrapper {
	private int cellType;
	private DashboardPluginData plugin;

	private String trackingEvent;
	private String trackingLabel;

	public DashboardPluginWrapper(int cellType, DashboardPluginData plugin) {
		this.cellType = cellType;
		this.plugin = plugin;
	}

	public DashboardPluginWrapper(int cellType, DashboardPluginData plugin, String trackingEvent, String trackingLabel) {
		this(cellType, plugin);
		this.trackingEvent = trackingEvent;
		this.trackingLabel = trackingLabel;
	}

	public DashboardPluginData getPlugin() {
		return plugin;
	}

	public int getCellType() {
		return cellType;
	}

	public String getTrackingEvent() {
		return trackingEvent;
	}

	public String getTrackingLabel() {
		return trackingLabel;
	}

}
