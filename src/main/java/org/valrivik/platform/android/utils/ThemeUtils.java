package org.valrivik.platform.android.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;

public class ThemeUtils {
    /**
     * @return the colorAccent of the context's theme
     */
    @ColorInt
    public static int getThemeAccentColor(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorAccent, value, true)
            || context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)) {
            if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return value.data;
            }
            if (value.resourceId != 0) {
                return ContextCompat.getColor(context, value.resourceId);
            }
        }
        return ContextCompat.getColor(context, androidx.appcompat.R.color.accent_material_light);
    }

    @Nullable
    public static Drawable tintDrawableWithAccent(Context context, @DrawableRes int drawableRes) {
        return tintDrawable(context, drawableRes, getThemeAccentColor(context));
    }

    /**
     * @return a tinted copy of the drawable (the shared drawable state is not touched)
     */
    @Nullable
    public static Drawable tintDrawable(Context context, @DrawableRes int drawableRes, @ColorInt int color) {
        Drawable drawable = AppCompatResources.getDrawable(context, drawableRes);
        if (drawable == null) {
            return null;
        }
        drawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }

    /**
     * Tints the image of the view with a color resource; 0 (e.g. Color.TRANSPARENT) removes the tint.
     */
    public static void setImageTint(Context context, ImageView imageView, @ColorRes int colorRes) {
        ImageViewCompat.setImageTintList(imageView, colorRes == 0 ? null : ContextCompat.getColorStateList(context, colorRes));
    }

    /**
     * @return the color as "#RRGGBB" (alpha dropped), e.g. for CSS
     */
    public static String colorToHex(@ColorInt int color) {
        return String.format("#%06X", 0xFFFFFF & color);
    }

    /**
     * @return a new instance of the theme's selectableItemBackground (ripple), or null
     */
    @Nullable
    public static Drawable getSelectableItemBackground(Context context) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true) || value.resourceId == 0) {
            return null;
        }
        return ContextCompat.getDrawable(context, value.resourceId);
    }
}
