/*
 * Tells whether a string parses as a signed decimal long; null, surrounding whitespace and
 * out-of-range values all give false.
 */
package org.valrivik.platform.android.utils;

public class MathUtils {
    public static boolean isLong(String s) {
        if (s == null) {
            return false;
        }
        try {
            Long.parseLong(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
