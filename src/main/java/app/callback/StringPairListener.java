/*
 * Two separate callbacks, one for a first string, one for a second.
 */
package app.callback;

public interface StringPairListener {
    void onFirst(String first);
    void onSecond(String second);
}
