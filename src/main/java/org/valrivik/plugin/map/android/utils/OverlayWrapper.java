/*
 * Holds an overlay's bounding coordinates, pixel size and floor, all turned into strings when the
 * object is built.
 */
package org.valrivik.plugin.map.android.utils;

public class OverlayWrapper {
	
	public String left_longitude;
	public String bottom_latitude;
	public String right_longitude;
	public String top_latitude;
	public String width;
	public String height;
	public String floor;
	
	public OverlayWrapper(double left_longitude, double bottom_latitude, double right_longitude,
			double top_latitude, int width, int height, int floor) {
		// Each number is kept in its Java text form, e.g. 6.5 becomes "6.5" and a floor of 2
		// becomes "2", so callers needing numbers must parse them back.
		this.left_longitude = Double.toString(left_longitude);
		this.bottom_latitude = Double.toString(bottom_latitude);
		this.right_longitude = Double.toString(right_longitude);
		this.top_latitude = Double.toString(top_latitude);
		this.width = Integer.toString(width);
		this.height = Integer.toString(height);
		this.floor = Integer.toString(floor);
	}

}
