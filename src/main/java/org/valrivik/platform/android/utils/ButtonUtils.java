/*
 * Builds Material buttons and floating action buttons in code, with colors, text settings and
 * layout params already set for a particular kind of parent. The icon variant of createButton
 * calls the plain one and then adds the icon, so both get the same sizing and margins. Margins are
 * converted from dp with DisplayUtils, using the density of the context's display.
 */
package org.valrivik.platform.android.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ButtonUtils {
    /**
     * Creates a single-line (ellipsized) button meant for a horizontal LinearLayout, where it
     * takes a share of the width given by its weight.
     */
    public static MaterialButton createButton(Context context, @ColorInt int textColor, @ColorInt int backgroundColor, String text, boolean allCaps, int weight) {
        MaterialButton button = new MaterialButton(context);
        button.setText(text);
        button.setAllCaps(allCaps);
        button.setTextColor(textColor);
        // A single-color tint list recolors the button's own background in every state instead of
        // replacing the drawable.
        button.setBackgroundTintList(ColorStateList.valueOf(backgroundColor));
        button.setSingleLine(true);
        button.setEllipsize(TextUtils.TruncateAt.END);

        // With a 4 dp margin on each side, two neighboring buttons end up 8 dp apart; at density
        // 2.75 each margin is 11 px.
        int margin = DisplayUtils.dp2px(context.getResources().getDisplayMetrics().density, 4);
        // Width 0 with a weight makes a horizontal LinearLayout share its spare width among the
        // buttons in proportion to their weights.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight);
        params.setMargins(margin, 0, margin, 0);
        button.setLayoutParams(params);
        return button;
    }

    /**
     * Same as above, with an icon before the text.
     */
    public static MaterialButton createButton(Context context, @ColorInt int textColor, @ColorInt int backgroundColor, String text, boolean allCaps, int weight, @DrawableRes int icon, @ColorInt int iconTint) {
        MaterialButton button = createButton(context, textColor, backgroundColor, text, allCaps, weight);
        button.setIcon(ContextCompat.getDrawable(context, icon));
        button.setIconTint(ColorStateList.valueOf(iconTint));
        return button;
    }

    /**
     * Creates a floating action button placed at the bottom end of a FrameLayout parent.
     */
    public static FloatingActionButton createFab(Context context, @DrawableRes int icon, @ColorInt int backgroundColor, @ColorInt int iconTint) {
        FloatingActionButton fab = new FloatingActionButton(context);
        fab.setImageResource(icon);
        fab.setBackgroundTintList(ColorStateList.valueOf(backgroundColor));
        // ImageViewCompat applies the icon tint in the same way on every supported API level.
        ImageViewCompat.setImageTintList(fab, ColorStateList.valueOf(iconTint));

        int margin = DisplayUtils.dp2px(context.getResources().getDisplayMetrics().density, 16);
        // BOTTOM | END puts the button in the bottom corner on the end side, which is the right in
        // left-to-right layouts and the left in right-to-left ones; the 16 dp margins keep it away
        // from the edges.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM | Gravity.END
        );
        params.setMargins(margin, margin, margin, margin);
        fab.setLayoutParams(params);
        return fab;
    }
}
