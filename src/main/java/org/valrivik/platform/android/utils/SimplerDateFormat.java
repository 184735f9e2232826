/*
 * SimpleDateFormat whose parse throws an unchecked exception instead of ParseException; it uses
 * the US locale unless one is given.
 */
package org.valrivik.platform.android.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SimplerDateFormat extends SimpleDateFormat {
    public SimplerDateFormat(String pattern, Locale locale, TimeZone tz) {
        super(pattern, locale);
        this.setTimeZone(tz);
    }

    public SimplerDateFormat(String pattern, Locale locale) {
        super(pattern, locale);
    }

    public SimplerDateFormat(String pattern) {
        // A fixed locale keeps month and day names independent of the device language.
        super(pattern, Locale.US);
    }

    @Override
    public Date parse(String string) {
        try {
            return super.parse(string);
        } catch (ParseException e) {
            // Callers get a RuntimeException wrapping the ParseException, so they need no checked
            // handling.
            throw new RuntimeException(e);
        }
    }
}
