/*
 * Callback reporting width and height, with a flag telling whether to continue.
 */
package app.callback;

public interface SizeListener {
    void onSize(boolean isContinue, int width, int height);

}
