/*
 * Builds a new ICU SimpleDateFormat from the given pattern and locale on each call.
 */
package app.util;

import android.icu.text.SimpleDateFormat;

import java.util.Locale;

public final class DateFormatUtil {
    public static SimpleDateFormat createDateFormat(String pattern, Locale locale) {
        return new SimpleDateFormat(pattern, locale);
    }
}
