/*
 * Concrete data channel wrapper that forwards each decoded text message, together with a
 * caller-supplied userdata object, to a pluggable Observer. Handlers such as the FEC and VQA
 * observers implement that interface.
 */
package org.webrtc.privilin;

import org.zallenor.DataChannel;
import org.zallenor.Logging;

public class HmDCSimple extends HmDCBase {
    public interface Observer {
        void onReceiveMessage(Object userdata, String msg);
    }

    private static final String TAG = "HmDCSimple";

    private Object mUserdata;
    private Observer mObserver;
    public HmDCSimple(String name, DataChannel dc, Observer observer, Object userdata) {
        super(name, dc);
        mObserver = observer;
        mUserdata = userdata;
    }

    @Override
    public void onReceiveMessage(String msg) {
        Logging.v(TAG, msg);
        final Observer o = mObserver;
        // The observer field is read once into a local and checked for null; while it is null,
        // including when null was passed to the constructor, messages are only logged.
        if ( 0 != (null == o ? 0 : 1)) {
            o.onReceiveMessage(mUserdata, msg);
        }
    }
}
