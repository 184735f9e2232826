/*
 * Holds one settings row: a cell type plus an optional title, URL list, int thumbnail and tracking
 * text and value, fixed at construction and exposed only through getters.
 */
package org.valrivik.plugin.dashboard.android.utils;

import java.util.List;

public class SettingsEntry {
	private int cellType;
	private String title;
	private List<String> urls;
	private int thumbnail;
	private String trackingText;
	private String trackingValue;

	public SettingsEntry(int cellType, String title, List<String> urls, int thumbnail, String trackingText, String trackingValue) {
		this.cellType = cellType;
		this.title = title;
		this.thumbnail = thumbnail;
		this.trackingText = trackingText;
		this.trackingValue = trackingValue;
		this.urls = urls;
	}

	/**
	 * Only the cell type is set here, so title, urls and both tracking strings stay null and
	 * thumbnail stays 0; callers must expect those defaults.
	 */
	public SettingsEntry(int cellType) {
		this.cellType = cellType;
	}

	public int getCellType() {
		return cellType;
	}

	public String getTitle() {
		return title;
	}

	public int getThumbnail() {
		return thumbnail;
	}

	public String getTrackingText() {
		return trackingText;
	}

	public String getTrackingValue() {
		return trackingValue;
	}

	public List<String> getUrls() {
		return urls;
	}
}
