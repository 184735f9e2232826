/*
 * Loads an HTML template from the app's assets and fills its placeholders with the body, the theme
 * accent color as hex, an extra body style and an optional font size. The three short overloads
 * differ only in the template and the style they pass.
 */
package org.valrivik.platform.android.utils;

import android.content.Context;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import timber.log.Timber;

/**
 * Wraps HTML content into an asset template so that all content is displayed consistently.
 */
public class HtmlUtils {
    public static String htmlWrapper(Context context, String html, String template, String extraBodyStyle, Integer fontSize) {
        // Null content yields an empty string without reading the template; a failed asset read
        // also yields an empty string.
        if (html == null){
            return "";
        }

        try {
            // Example: fontSize 14 inserts font-size: 14pt;, while null inserts nothing.
            return IOUtils.fromStream(context.getAssets().open(template), StandardCharsets.UTF_8)
                .replace("$HTML_BODY$", html)
                .replace("$$$THEME_ACCENT_COLOR$$$", ThemeUtils.colorToHex(ThemeUtils.getThemeAccentColor(context)))
                .replace("$$$EXTRA_BODY_STYLE$$$", extraBodyStyle)
                .replace("$$$FONT_SIZE$$$", fontSize == null ? "" : "font-size: " + fontSize + "pt;");
        } catch (IOException e) {
            Timber.e(e, "Failed to read asset: html_wrapper.html");
            return "";
        }
    }

    public static String htmlWrapper(Context context, String html, Integer fontSize) {
        return htmlWrapper(context, html, "html_wrapper.html", "", fontSize);
    }

    public static String printHelpHtmlWrapper(Context context, String html) {
        return htmlWrapper(context, html, "print_help_html_wrapper.html", "", null);
    }

    public static String aboutPageHtmlWrapper(Context context, String html) {
        return htmlWrapper(context, html, "html_wrapper.html", "text-align: center;", null);
    }
}
