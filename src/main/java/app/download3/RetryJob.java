package app.download3;

import app.util.SdkLog;

import download.InnerCloudFile;

/**
 * Delayed retry of one file. When it runs without cancel() having been called first, it hands the
 * file back to the listener to be downloaded again.
 */
public class RetryJob implements Runnable {

    public static final String TAG = "d";

    public boolean cancelled;
    public final InnerCloudFile file;
    public Listener listener;

    public RetryJob(InnerCloudFile file, Listener listener){
        this.file = file;
        this.listener = listener;
    }

    /**
     * Only drops the listener; the file stays readable through getFile().
     */
    public void cancel(){
        this.cancelled = true;
        this.listener = null;
        SdkLog.debug(TAG, "download-file: retry job cancel");
    }

    public InnerCloudFile getFile(){
        return file;
    }

    @Override
    public void run(){
        if(cancelled){
            return;
        }
        SdkLog.debug(TAG, "download-file: retry job run, file=" + file);
        if(null != listener){
            listener.onRetry(file);
        }
    }

    public interface Listener{
        /**
         * callback for the retry time being reached
         *
         * @param file the file to download again
         */
        void onRetry(InnerCloudFile file);
    }
}
