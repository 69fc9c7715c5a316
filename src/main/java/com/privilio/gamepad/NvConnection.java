package com.privilio.gamepad;

/**
 * Where a ControllerHandler sends the state of a physical gamepad. buttonFlags holds xinput button
 * bits, the sticks run from -32768 to 32767 with up positive, and the triggers from 0 to 255.
 */
public interface NvConnection {

	void sendControllerInput(short deviceId, short type, int buttonFlags, short lStickX, short lStickY,
			short rStickX, short rStickY, short leftTrigger, short rightTrigger);
}
