// Stand-in for the vendor media SDK's com.media.sdk.MouseData: one mouse packet.
package com.media.sdk;

/**
 * One mouse packet: position, event, button and keyboard modifier state, and the user it belongs
 * to.
 */
public class MouseData {
    public int x;
    public int y;
    public int event;
    public int buttonState;
    public int uid;
    public int keyboardState;

    public MouseData() {
    }
}
