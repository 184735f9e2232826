package org.valrivik.platform.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A {@link SwipeRefreshLayout} whose progress spinner uses the accent color of the theme.
 */
public class ColorfulSwipeRefreshLayout extends SwipeRefreshLayout {

    public ColorfulSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public ColorfulSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorSchemeColors(getAccentColor(context));
    }

    /** Resolves the accent color of the theme of the given context (dark gray if undefined). */
    static int getAccentColor(Context context) {
        TypedValue value = new TypedValue();
        boolean found = context.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorAccent, value, true)
                || context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true);
        if (!found) {
            return Color.DKGRAY;
        }
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        if (value.resourceId != 0) {
            return ContextCompat.getColor(context, value.resourceId);
        }
        return Color.DKGRAY;
    }
}
