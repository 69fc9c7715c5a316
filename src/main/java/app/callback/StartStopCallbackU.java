/*
 * Same shape as StartStopCallback: a start event, and a stop event with a message.
 */
package app.callback;

public interface StartStopCallbackU {
    void onStart();

    void onStop(String message);
}
