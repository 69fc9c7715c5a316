package org.webrtc.privilin;

import org.zallenor.DataChannel;
import org.zallenor.Logging;

/**
 * 输入设备 "PrivilinInput": text from the cloud goes to the listener; "ping:" is answered with
 * "pong:" and the same payload.
 */
public class HmInput extends HmDCDevice {
    private static final String TAG = "HmInput";
    public static final String DEVICE_NAME = "PrivilinInput";

    public interface HmInputListener {
        void onText(String text);
    }

    private volatile HmInputListener mListener;

    public HmInput(DataChannel dc) {
        super(dc);
    }

    public void setHmInputListener(HmInputListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onText(String text) {
        super.onText(text);
        HmInputListener listener = mListener;
        if (listener != null) {
            listener.onText(text);
        }
        return true;
    }

    public void pingpongFunction(String text) {
        if (text != null && text.startsWith("ping:")) {
            Logging.d(TAG, "answer " + text);
            send("pong:" + text.substring("ping:".length()), false);
        }
    }
}
