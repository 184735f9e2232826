package org.valrivik.platform.android.utils;

public class DisplayUtils {
    /**
     * @param density the display density (DisplayMetrics.density)
     * @param dp a size in density-independent pixels
     * @return the size in pixels, rounded
     */
    public static int dp2px(float density, int dp) {
        return Math.round(dp * density);
    }
}
