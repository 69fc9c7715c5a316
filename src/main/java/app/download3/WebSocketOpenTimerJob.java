/*
 * A one-shot timeout task for a web-socket open. When run before cancel, it calls onTimeout on its
 * listener. After cancel, running does nothing.
 */
package app.download3;

import app.util.SdkLog;

public class WebSocketOpenTimerJob implements Runnable {

    public static final String TAG = "h";

    public boolean cancelled;
    public TimeoutListener listener;

    public WebSocketOpenTimerJob(TimeoutListener listener){
        this.listener = listener;
    }

    /**
     * Both the flag and the null listener stop a later run from reporting.
     */
    public void cancel(){
        this.cancelled = true;
        this.listener = null;
        SdkLog.debug(TAG, "download-file: web-socket open timer job cancel");
    }

    @Override
    public void run(){
        if(cancelled){
            return;
        }
        if(null != listener){
            listener.onTimeout();
        }
        SdkLog.debug(TAG, "download-file: web-socket open timer time out");
    }

    public interface TimeoutListener{
        /**
         * callback for time out(web-socket do not open)
         */
        void onTimeout();
    }
}
