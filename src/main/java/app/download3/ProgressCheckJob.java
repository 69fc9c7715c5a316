package app.download3;

import app.callback.TransferStateListener;

import app.util.SdkLog;

import download.DownloadConfig;

/**
 * Stalled-progress check. Each run reads the transfer offset through getOffset, which also
 * schedules the next run while a file is transferring. After progressFreezeCounts runs in a row
 * without a change, the callback is told to cancel.
 */
public class ProgressCheckJob implements Runnable {

    public static final String TAG = "c";

    public boolean cancelled;
    public final DownloadConfig config;
    public TransferStateListener callback;
    public long lastOffset = -1L;
    public int freezeCount = 0;

    public ProgressCheckJob(DownloadConfig config, TransferStateListener callback){
        this.config = config;
        this.callback = callback;
    }

    public void cancel(){
        this.cancelled = true;
        this.callback = null;
        SdkLog.debug(TAG, "download-file: progress check job cancel");
    }

    @Override
    public void run(){
        if(cancelled || null == callback){
            return;
        }
        long offset = callback.getOffset();
        // -1: nothing is transferring, and no next run was scheduled.
        if(offset == -1L){
            return;
        }
        if(offset == lastOffset){
            freezeCount++;
            SdkLog.debug(TAG, "download-file: progress freeze, offset=" + offset + ", count=" + freezeCount);
            if(freezeCount >= config.progressFreezeCounts){
                callback.onCancel();
            }
        }else{
            lastOffset = offset;
            freezeCount = 0;
        }
    }
}
