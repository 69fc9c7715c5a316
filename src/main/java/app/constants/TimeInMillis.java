/*
 * Millisecond time constants as ints, each built from the unit before it; DAY is 86400000, so 25
 * days or more would overflow int arithmetic.
 */
package app.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Time constants in milliseconds.
 */
public final class TimeInMillis {
    public static final int MILLISECOND = 1;
    public static final int SECOND = MILLISECOND * 1000;
    public static final int MINUTE = SECOND * 60;
    public static final int HOUR = MINUTE * 60;
    public static final int DAY = HOUR * 24;

    @Retention(RetentionPolicy.SOURCE)
    public @interface TimeUnitDef {
    }
}
