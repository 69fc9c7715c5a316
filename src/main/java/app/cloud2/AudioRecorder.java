/*
 * Captures microphone PCM on a background thread and hands a copy of each buffer to a registered
 * callback on the main thread, or, when the record source is APP, hands start and stop to a
 * SessionCallback instead of recording itself. startRecord checks the enabled flag, a non-null
 * config and an IDLE or STOP state, then picks the branch from recordSource at that moment. The
 * volatile state field is shared with the record thread and is its only stop signal: stopRecord
 * just sets STOP, and the loop then finishes its current read, stops and releases the AudioRecord.
 * setEnabled(true), setRecordSource and setAppCallback must come before startRecord to take
 * effect.
 */
package app.cloud2;

import app.minerix.Minerix;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import app.callback.SessionCallback;
import app.cloud.AudioConfig;
import app.cloud.AudioParams;
import app.util.SdkLog;
import model.enums.ReportSource;
import androidx.core.content.ContextCompat;

/**
 * AudioRecorder 类
 *
 * @description: 录音帮助类
 */
public class AudioRecorder {
    public static final String LOG_PREFIX = "Audio-Record: ";

    public static final String TAG = "RecordHelper";

    public static volatile AudioRecorder instance;

    /**
     * 回调接口，用于 SDK 外部接收录音数据
     */
    public interface AudioDataCallback {
        void onData(final byte[] data);
    }

    /**
     * 用于手机录制
     */
    public class RecordThread extends Thread {
        /**
         * Field initializers run when startRecord constructs the thread, so audioConfig must
         * already be assigned; bufferSize is set before audioRecord because fields initialize in
         * declaration order.
         */
        public final int bufferSize = AudioRecord.getMinBufferSize(audioConfig.getSampleRate(), audioConfig.getBitDepth(), audioConfig.getChannelCount());

        /**
         * The AudioRecord is created on the calling thread at construction, not in run, and uses
         * the same bufferSize as the read buffer below.
         */
        public AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, audioConfig.getSampleRate(), audioConfig.getBitDepth(), audioConfig.getChannelCount(), bufferSize);

        @Override
        public void run() {
            super.run();
            recordLoop();
        }

        public final void recordLoop() {

            SdkLog.debug(TAG, LOG_PREFIX + "AudioRecordThread start record: Pcm");

            try {
                audioRecord.startRecording();
                final byte[] buffer = new byte[bufferSize];

                // Any state other than RECORDING ends the loop, so stopRecord's STOP is seen after
                // the read in progress returns.
                while (state == RecordState.RECORDING) {
                    audioRecord.read(buffer, 0, buffer.length);
                    // The buffer is reused by the next read while the posted callback runs later
                    // on the main thread, so each callback gets its own copy.
                    notifyCallback(buffer.clone());
                }

                // 停止录音
                audioRecord.stop();
            } catch (Exception e) {
                SdkLog.error(TAG, e.getMessage());
            } finally {
                // Release sits in finally so the device is freed even when startRecording or read
                // throws.
                audioRecord.release();
            }

            SdkLog.debug(TAG, LOG_PREFIX + "录音结束");
        }
    }

    /**
     * getInstance
     * @return AudioRecorder
     */
    public static AudioRecorder getInstance() {
        // Double-checked locking; the volatile instance field keeps a partly built object from
        // being seen by another thread.
        if (null == instance) {
            synchronized (AudioRecorder.class) {
                if (null == instance) {
                    instance = new AudioRecorder();
                }
            }
        }

        return instance;
    }

    /**
     * 录音底层库是否初始化完成
     *
     */
    public boolean enabled = false;

    /**
     * 读取音频的线程
     */
    public RecordThread recordThread;

    /**
     * 当前所属的录音状态
     */
    public volatile RecordState state = RecordState.IDLE;

    /**
     * 向主线程发送消息
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 录音参数
     */
    public AudioParams audioConfig;

    /**
     * 录制来源
     */
    public ReportSource recordSource = ReportSource.SDK;

    /**
     * 录音回调接口
     */
    public AudioDataCallback callback;

    /**
     * 父 App 录音回调接口
     */
    public SessionCallback appCallback;


    public ReportSource getRecordSource() {
        return recordSource;
    }

    public RecordState getState() {
        return state;
    }


    public AudioRecorder() {
    }

    /**
     * 录音状态，开始 / 停止
     */
    public enum RecordState {
        /**
         * 空闲状态
         */
        IDLE,

        /**
         * 录音状态
         */
        RECORDING,

        /**
         * 停止录音
         */
        STOP,

        /**
         * 录音出现异常
         */
        ERROR
    }

    /**
     * 启动录音
     *
     */
    public final void startRecord(AudioParams config) {

        if (!enabled) {
            SdkLog.error(TAG, LOG_PREFIX + "ROM AudioFlinger is not prepared!");
            return;
        }

        if (null == config) {
            SdkLog.error(TAG, LOG_PREFIX + "AudioConfig is null!");
            return;
        }

        // Only IDLE or STOP may start; a second start while RECORDING is rejected and logged.
        if (RecordState.IDLE != state && RecordState.STOP != state) {
            SdkLog.error(TAG, LOG_PREFIX + "状态异常, 当前状态：" + state.name());
            return;
        }

        SdkLog.debug(TAG, LOG_PREFIX + "----------------开始录制------------------------");

        // APP branch: passes sample rate and bit depth to the app, marks RECORDING and starts no
        // thread; audioConfig is left unchanged, and with no appCallback the state stays as it
        // was.
        if (recordSource == ReportSource.APP) {
            if (null != appCallback) {
                AudioConfig audioResp = new AudioConfig();
                audioResp.setSampleRate(config.getSampleRate());
                audioResp.setBitDepth(config.getBitDepth());
                appCallback.onPacket(audioResp);
                state = RecordState.RECORDING;
            } else {
                String logMsg = "start audio record failed cause AudioRecordSourceCallback is null";
                SdkLog.error(TAG, LOG_PREFIX + logMsg);
                Minerix.recordUrlEncodedError(logMsg);
            }

            return;
        }

        // audioConfig must be set before new RecordThread because its field initializers read it.
        audioConfig = config;

        recordThread = new RecordThread();

        // 设置状态为录音中
        state = RecordState.RECORDING;

        // State is set to RECORDING before start so the loop's first check passes; in the reverse
        // order the thread could see IDLE or STOP and exit at once.
        recordThread.start();
    }


    /**
     * 停止录音
     *
     */
    public void stopRecord(boolean notify) {

        // Only IDLE is rejected, so stop from STOP, RECORDING or ERROR sets STOP again.
        if (RecordState.IDLE == state) {
            SdkLog.error(TAG, LOG_PREFIX + "stop 状态异常当前状态：" + state.name());
            return;
        }

        SdkLog.debug(TAG, LOG_PREFIX + "----------------停止录制------------------------");

        state = RecordState.STOP;

        if (notify && recordSource == ReportSource.APP) {
            if (null != appCallback) {
                appCallback.onConnected();
            } else {
                String logMsg = "callback app stop record failed, cause AudioRecordSourceCallback is null";
                SdkLog.error(TAG, LOG_PREFIX + logMsg);
                Minerix.recordUrlEncodedError(logMsg);
            }
        }
    }

    /**
     * 检查权限
     *
     * @param context
     */
    public boolean hasRecordPermission(Context context) {
        // With APP source no permission check is made and true is returned.
        if (recordSource == ReportSource.APP) {
            return true;
        }

        boolean isPermissionAllowed = ContextCompat.checkSelfPermission(context, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED;
        SdkLog.info(TAG, LOG_PREFIX + "====isPermissionAllowed=====" + isPermissionAllowed);
        return isPermissionAllowed;
    }

    /**
     * 通知回调录音数据
     *
     * @param data
     */
    public final void notifyCallback(final byte[] data) {
        if (null == callback) {
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                // Checked again because reset or setCallback(null) may clear the callback between
                // posting and running.
                if (null != callback) {
                    callback.onData(data);
                }
            }
        });
    }

    /**
     * 重置
     */
    public void reset() {
        callback = null;
        // Clearing the static field makes the next getInstance build a new recorder; this object
        // keeps its state, and a running record thread continues until its state changes.
        instance = null;
    }

    public void setAppCallback(SessionCallback appCallback) {
        this.appCallback = appCallback;
    }

    public void setEnabled(boolean enable) {
        SdkLog.error(TAG, LOG_PREFIX + ("set enable: " + enable));
        this.enabled = enable;
    }

    public void setCallback(AudioDataCallback callback) {
        this.callback = callback;
    }

    public void setRecordSource(ReportSource source) {
        recordSource = source;
    }

    /**
     * 按参数列表启动录音，至少需要 4 个参数
     */
    public void startRecordWithParams(List<Integer> params) {
        AudioParams config = new AudioParams();
        // Only the first two values are read, so [16000, 2, x, y] gives sample rate 16000 and bit
        // depth 2; items three and four are ignored.
        if (params.size() < 4) {
            SdkLog.error(TAG, LOG_PREFIX + "parms is Less than 4!");
            return;
        }
        config.setSampleRate(params.get(0));
        config.setBitDepth(params.get(1));
        SdkLog.debug(TAG, LOG_PREFIX + "Record source：" + recordSource);
        SdkLog.debug(TAG, LOG_PREFIX + "RecordConfig：" + config.toString());
        startRecord(config);
    }
}
