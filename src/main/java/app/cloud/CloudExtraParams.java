/*
 * Adds an enabled flag and a millisecond duration to ResultBase.
 */
package app.cloud;

public class CloudExtraParams extends ResultBase {

    public boolean enabled;
    public long durationMs;


}
