package app.constants;

/**
 * Time constants in seconds.
 */
public interface TimeInSeconds {
    int SECOND = 1;
    int MINUTE = 60;
    int HOUR = 60 * MINUTE;
    /**
     * DAY is 86,400. Interface fields are implicitly public static final.
     */
    int DAY = 24 * HOUR;
}
