/*
 * Switches FEC on the peer connection from data channel text. A message equal to "open" or
 * "close", ignoring case, sets the "fec.open" parameter to 1 or 0 respectively; any other text
 * only gets logged.
 */
package org.webrtc.privilin;

import org.zallenor.Logging;
import org.zallenor.PeerConnection;

/**
 * Opens or closes FEC on the peer connection on request of the data channel.
 */
public class HmDCObserverFectl implements HmDCSimple.Observer {
    private static final String TAG = "fec_chn";

    private static final String kOpen = "open";
    private static final String kClose = "close";
    private PeerConnection mPc;

    public HmDCObserverFectl(PeerConnection pc) {
        mPc = pc;
        return;
    }

    @Override
    public void onReceiveMessage(Object userdata, String msg) {
        Logging.v(TAG, msg);
        handleOpenFec(msg);
        return;
    }

    private void handleOpenFec(String msg) {
        Logging.d(TAG, "handleOpenFec:" + msg);
        // equalsIgnoreCase returns false for null, so a null or unrecognised message leaves the
        // parameter untouched.
        if (kOpen.equalsIgnoreCase(msg)) {
            mPc.setParameter("fec.open", 1L);
        } else if (kClose.equalsIgnoreCase(msg)) {
            mPc.setParameter("fec.open", 0L);
        }
        return;
    }
}
