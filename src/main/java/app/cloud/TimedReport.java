/*
 * ResultBase extended with a single elapsed time value.
 */
package app.cloud;

public class TimedReport extends ResultBase {

    public long elapsedTime;

}
