package org.valrivik.platform.android.utils;

import android.content.Context;
import android.text.format.DateUtils;

import androidx.annotation.Nullable;

public class DateFormatUtils {
    /**
     * Formats date and time in the user's locale, e.g. "March 3, 14:05" or abbreviated "Mar 3, 14:05".
     * The year is shown only when it is not the current one.
     *
     * @param timestamp milliseconds since the epoch; null gives ""
     */
    public static String formatDateTime(Context context, @Nullable Long timestamp, boolean abbreviated) {
        if (timestamp == null) {
            return "";
        }
        int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME;
        if (abbreviated) {
            flags |= DateUtils.FORMAT_ABBREV_ALL;
        }
        return DateUtils.formatDateTime(context, timestamp, flags);
    }

    /**
     * Formats a timestamp for a list: only the time if it is today, otherwise only the (short) date.
     *
     * @param timestamp milliseconds since the epoch; null gives ""
     */
    public static String formatDateTimeSimple(Context context, @Nullable Long timestamp) {
        if (timestamp == null) {
            return "";
        }
        if (DateUtils.isToday(timestamp)) {
            return DateUtils.formatDateTime(context, timestamp, DateUtils.FORMAT_SHOW_TIME);
        }
        return DateUtils.formatDateTime(context, timestamp, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
    }
}
