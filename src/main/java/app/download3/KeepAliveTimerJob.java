package app.download3;

import app.retry.KeepAliveWaitStrategy;
import app.util.SdkLog;

import download.InnerCloudFile;

/**
 * Timer for the keep-alive result (operation 41 on the access socket). It fires onTimeout with
 * the file and the wait strategy it carries, unless cancel() is called first.
 */
public class KeepAliveTimerJob implements Runnable {

    public static final String TAG = "b";

    public boolean cancelled;
    public final InnerCloudFile file;
    public KeepAliveWaitStrategy waitStrategy;
    public Listener listener;

    public KeepAliveTimerJob(InnerCloudFile file, Listener listener){
        this.file = file;
        this.listener = listener;
    }

    /**
     * Only drops the listener; the file and the wait strategy stay readable.
     */
    public void cancel(){
        this.cancelled = true;
        this.listener = null;
        SdkLog.debug(TAG, "download-file: keep alive timer job cancel");
    }

    public InnerCloudFile getFile(){
        return file;
    }

    public KeepAliveWaitStrategy getWaitStrategy(){
        return waitStrategy;
    }

    public void setWaitStrategy(KeepAliveWaitStrategy waitStrategy){
        this.waitStrategy = waitStrategy;
    }

    @Override
    public void run(){
        if(cancelled){
            return;
        }
        SdkLog.debug(TAG, "download-file: keep alive timer time out");
        if(null != listener){
            listener.onTimeout(file, waitStrategy);
        }
    }

    public interface Listener{
        /**
         * callback for time out(no keep alive result)
         *
         * @param file     the file waiting for keep alive
         * @param strategy the wait strategy of this wait
         */
        void onTimeout(InnerCloudFile file, KeepAliveWaitStrategy strategy);
    }
}
