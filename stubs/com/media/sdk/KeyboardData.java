// Stand-in for the vendor media SDK's com.media.sdk.KeyboardData: a keyboard or feedback packet from the remote side.
package com.media.sdk;

/**
 * A keyboard packet. For a gamepad vibration, extra1 carries the large motor level in bits 16..23
 * and the small one in bits 8..15, and uid the controller.
 */
public class KeyboardData {
    public int extra1;
    public int uid;
}
