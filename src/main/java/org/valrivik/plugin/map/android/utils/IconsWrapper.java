/*
 * Pairs a layer identifier with a file path as one public, mutable value holder.
 */
package org.valrivik.plugin.map.android.utils;

public class IconsWrapper {
	
	public String layerId;
	public String filePath;
	
	public IconsWrapper(String layerId, String filePath) {
		this.layerId = layerId;
		this.filePath = filePath;
	}

}
