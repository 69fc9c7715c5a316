/*
 * Single-method callback delivering a JSON string; StreamPlayer.setHmFrameCallback takes one.
 */
package app.callback;

public interface StringListener {
    void onString(String json);
}
