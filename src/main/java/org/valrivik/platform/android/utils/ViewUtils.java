package org.valrivik.platform.android.utils;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

public class ViewUtils {
    /**
     * Sets the foreground drawable: on any view from Android M, before that only on FrameLayouts
     * (which includes CardView).
     */
    public static void setForegroundCompat(View view, @Nullable Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view.setForeground(drawable);
        } else if (view instanceof FrameLayout) {
            ((FrameLayout) view).setForeground(drawable);
        }
    }
}
