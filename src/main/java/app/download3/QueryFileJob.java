/*
 * A timer task that, unless cancelled, calls onPause on the listener and logs a query timeout.
 */
package app.download3;

import app.callback.TransferStateListener;

import app.util.SdkLog;

public class QueryFileJob implements Runnable {

    public static final String TAG = "f";

    public boolean cancelled;
    public TransferStateListener callback;

    public QueryFileJob(TransferStateListener callback){
        this.callback = callback;
    }

    /**
     * Setting both fields means a later run reports nothing.
     */
    public void cancel(){
        this.cancelled = true;
        this.callback = null;
        SdkLog.debug(TAG, "download-file: query file job cancel");
    }

    @Override
    public void run(){
        if(cancelled){
            return;
        }
        if(null != callback){
            callback.onPause();
        }
        SdkLog.debug(TAG, "download-file: query file job time out");
    }
}
