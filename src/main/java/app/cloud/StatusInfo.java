/*
 * Status pair that starts enabled, with an empty message rather than null.
 */
package app.cloud;

public class StatusInfo {
    public boolean enabled = true;
    public String message = "";
}
