/*
 * Names a speed test with a play time and a URL. toString wraps all three values in quotes,
 * including the int playTime.
 */
package app.cloud;

public class SpeedTestInfo {
    public String name;
    public int playTime;
    public String url;

    @Override
    public String toString() {
        return "SpeedTestInfo{" +
                "name='" + name + '\'' +
                ", playTime='" + playTime + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
