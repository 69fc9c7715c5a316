/*
 * Singleton that owns the WebRTC input transmission device: it creates it, sends input messages
 * along one of three paths, and runs a ping2/pong2 round-trip loop on the main looper. onOpen
 * starts the self-rescheduling PingTask. onMessage passes text frames to handlePong, which
 * measures delay, adapts the ping interval through BackoffIntervals, pushes the RTT to the video
 * view and records events. onClose stops the loop. Pings are sent and the interval adapts only
 * after setPingConfig receives a non-empty config; until then PingTask just reschedules itself.
 */
package app.cloud2;

import app.minerix.Minerix;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.privilin.hmcp.widgets.AbsIjkVideoView;

import java.lang.ref.WeakReference;
import java.nio.charset.Charset;

import org.webrtc.privilin.HmDataChannelDeviceSwitch;
import org.webrtc.privilin.HmDataChannelManager;
import org.webrtc.privilin.HmInput;
import org.webrtc.privilin.HmRtcAdapter;
import org.webrtc.privilin.HmRtcSdkCloudCfg;
import org.webrtc.privilin.HmTransDevice;

import app.cloud.ReportPingPong;
import app.config2.GameConfig;
import app.config2.HmcpManager;
import app.util.JsonUtil;
import app.util.SdkLog;
import app.cloud2.WebSocketManager.ConnectionType;

public class InputTransDevice implements HmTransDevice.Observer {
    /**
     * Ping period used until a pong measurement maps to a different interval.
     */
    public static final int DEFAULT_PING_INTERVAL_MS = 60 * 1000;
    /**
     * Pong delays above this many milliseconds are recorded as an extra event.
     */
    public static final int MAX_PING_VALUE = 100;
    public final int MIN_STATE = 0;
    public final int MAX_STATE = 1;
    public static String TAG = "HmInputTrans";
    /**
     * Set by loadEnable; gates the trans device path in sendMessage.
     */
    public boolean enabled = false;
    public HmTransDevice transDevice;
    /**
     * Weak reference so this singleton does not keep the video view alive; every use checks get()
     * first.
     */
    public WeakReference<AbsIjkVideoView> viewRef;
    /**
     * Wall-clock time when the device was created; handed to the view when the channel opens.
     */
    public long startTime;
    public BackoffIntervals pingConfig;
    public PingTask pingTask;

    /**
     * Bound to the main looper; it stays null only when no main looper exists, and then no ping is
     * ever scheduled.
     */
    public Handler handler;
    public int pingInterval = DEFAULT_PING_INTERVAL_MS;
    public int maxPingValue = MAX_PING_VALUE;

    public static class SingletonHolder {

        /**
         * Created when the holder class is first initialized, that is, on the first getInstance
         * call.
         */
        public static final InputTransDevice INSTANCE = new InputTransDevice();

        public static InputTransDevice getInstance() {
            return INSTANCE;
        }
    }
    public static InputTransDevice getInstance() {

        return SingletonHolder.getInstance();
    }


    public InputTransDevice() {
        Looper mainLooper = Looper.getMainLooper();
        if (mainLooper != null)
            handler = new Handler(mainLooper);
    }

    /**
     * Maps a measured round trip to an interval via pingConfig. Only when that interval changes
     * does it drop the pending ping and post a new one after the new interval, so the new period
     * takes effect immediately instead of after the old delay.
     */
    public final void changeSendPingIntervalByPingpongTime(long pingpongTime) {
        if (pingConfig == null){
            return;
        }
        int pingInterval = pingConfig.getIntervalMillis(pingpongTime);
        SdkLog.debug(TAG, "changeSendPingIntervalByPingpongTime:" + pingpongTime + "---" + pingInterval);
        if (pingInterval != this.pingInterval) {
            this.pingInterval = pingInterval;
            Log.d(TAG, "pingpongTime : " + pingpongTime + " changeSendPingIntervalByPingpongTime : " + this.pingInterval);
            if (handler != null) {
                handler.removeCallbacks(pingTask);
                pingTask = new PingTask();
                handler.postDelayed(pingTask, this.pingInterval);
            }
        }
    }

    /**
     * Registers this object as the device observer, so the device's open, message and close events
     * arrive here. Returns null if either argument is null.
     */
    public HmTransDevice createDevice(HmRtcAdapter rtcAdapter, AbsIjkVideoView view) {
        if (rtcAdapter == null || view == null) {
            SdkLog.error(TAG, "cannot createTransDevice because rtcAdapter == null");
            return null;
        }
        transDevice = rtcAdapter.createTransDevice(HmTransDevice.DeviceName.PRIVILIN_TRANS_INPUT, 0, this);
        viewRef = new WeakReference<>(view);
        rtcAdapter.enableTransDevice(true);
        this.startTime = System.currentTimeMillis();
        return transDevice;
    }

    public boolean isDataChannelEnabled(){
        return HmDataChannelDeviceSwitch.getInstance().isDataChannelEnable();
    }

    /**
     * Reads the cloud switch "input_trans_device_enable" for this cid, with
     * GameConfig.enableDefault as the fallback, and caches the result in enabled.
     */
    public boolean loadEnable(String cid) {
        HmRtcSdkCloudCfg sdkCloudCfg = new HmRtcSdkCloudCfg("input_trans_device_enable", GameConfig.enableDefault, cid);
        enabled = sdkCloudCfg.isEnable();
        SdkLog.debug(TAG, "INPUT_TRANS_DEVICE_ENABLE:" + enabled + ": cid:" + cid);
        return enabled;
    }

    public void handlePong(String textMsg) {
        // Only pong2 replies are measured; all other text is ignored here.
        if (textMsg.startsWith("pong2:")) {
            // Appends the local receive time. For a reply such as "pong2:1000,x,y" received at
            // uptime 1045, the fields become [1000,x,y,1045] and the delay is 45 ms. Both stamps
            // come from uptimeMillis, so they share one clock.
            String pong2Content = textMsg + "," + SystemClock.uptimeMillis();
            SdkLog.debug(TAG, "recvPong2Content:" + pong2Content);
            String[] strings = pong2Content.split(":");
            if (strings != null && strings.length > 1) {
                String pong2 = strings[1];
                String[] split = pong2.split(",");
                if (split != null && split.length > 3) {
                    // Each field must be numeric; otherwise Long.valueOf throws
                    // NumberFormatException out of this method.
                    long pingTime = Long.valueOf(split[0]);
                    Long.valueOf(split[1]);//无用
                    long pongTime = Long.valueOf(split[3]);
                    long delay = pongTime - pingTime;
                    changeSendPingIntervalByPingpongTime(delay);
                    // The view is updated on its own thread, and the long delay is cast to int for
                    // setRttMs.
                    if (viewRef != null && viewRef.get() != null) {
                        viewRef.get().post(new Runnable() {
                            @Override
                            public void run() {
                                AbsIjkVideoView view = viewRef.get();
                                view.setRttMs((int) delay);
                            }
                        });
                    }
                    ReportPingPong reportPingPong = new ReportPingPong("" + delay);
                    Minerix.recordEvent("10050",
                            JsonUtil.toJsonString(reportPingPong));
                    if (delay > maxPingValue) {
                        Minerix.recordEvent("10033", "" + delay);
                    }
                }
            }
        }
    }

    /**
     * Returns false for a null device; otherwise returns the device's own send result.
     */
    public final boolean sendText(HmTransDevice trans, String message) {
        boolean ret;
        if (trans == null) {
            SdkLog.error(TAG, "send text error:transDevice == null");
            return false;
        }
        ret = trans.sendText(message, 0);
        return ret;
    }

    public boolean sendMessage(WebSocketClient client, String message) {
        // Sends by the first path that applies: the trans device (WebRTC, enabled and created),
        // then the "PrivilinInput" data channel, then the websocket. On the websocket path, true
        // means the message was handed to the client, not that it was delivered.
        if (HmcpManager.getInstance().isWebRtc() && enabled && transDevice != null) {
            boolean ret = transDevice.sendText(message, 0);
            SdkLog.debug(TAG, "HmTransDevice, sendData:" + message + ", " + "ret:" + ret);
            return ret;
        } else if (HmcpManager.getInstance().isWebRtc() && HmDataChannelDeviceSwitch.getInstance().isDataChannelEnable()) {
            // The data channel input device is looked up by name each time and cast to HmInput.
            HmInput hmInputDevice = (HmInput) HmDataChannelManager.getInstance().getHmDCDeviceByName("PrivilinInput");
            if (hmInputDevice != null) {
                // true means the message was handed to the data channel device; its send outcome
                // is not checked.
                hmInputDevice.send(message, true);
                return true;
            } else {
                SdkLog.info(TAG, "DataChannel Input==send failed");
                // Captures the current stack so the recorded error shows which caller's send
                // failed. Errors while recording are swallowed so the method still returns false.
                try {
                    String throwable = Log.getStackTraceString(new Throwable());
                    String temp = "hmDCInput == null : " + throwable;
                    Minerix.recordUrlEncodedError(temp);
                }
                catch (Exception ex) {

                }
                return false;
            }
        } else {
            if (client != null) {
                client.sendMessage(ConnectionType.TYPE_INSTANCE, message);
            } else {
                try {
                    String throwable = Log.getStackTraceString(new Throwable());
                    String temp = "mWebSocketManager == null : " + throwable;
                    Minerix.recordUrlEncodedError(temp);
                }
                catch (Exception ex) {

                }
                return false;
            }
            return true;
        }
    }

    @Override
    public void onOpen() {
        SdkLog.info(TAG, "timeframe--connectToInstance=>onOpen");
        // Pinging starts as soon as the channel opens; the view then learns the device creation
        // time so it can measure the time to open.
        startPing();
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().post(new Runnable() {
                @Override
                public void run() {
                    AbsIjkVideoView view = viewRef.get();
                    view.onInputChannelOpen(startTime);
                }
            });
        }
    }

    @Override
    public void onMessage(byte[] bytes, boolean isBinary) {
        // Text frames are decoded as UTF-8. Each one is checked as a pong and also forwarded to
        // the view, pong or not.
        if (!isBinary) {
            final String msg = new String(bytes, Charset.forName("UTF-8"));
            SdkLog.debug(TAG, "HmTransDevice text, omMessage:" + msg);
            handlePong(msg);
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().post(new Runnable() {
                    @Override
                    public void run() {
                        AbsIjkVideoView view = viewRef.get();
                        view.onInputChannelMessage(msg);
                    }
                });
            }
        } else {
            // Binary frames are only logged; the log reads the first four bytes, so shorter frames
            // log only their length.
            if (bytes.length >= 4) {
                SdkLog.debug(TAG, "HmTransDevice binary, omMessage:" + bytes[0] + " " + bytes[1] + " " + bytes[2] + " " + bytes[3]);
            } else {
                SdkLog.debug(TAG, "HmTransDevice binary, omMessage length:" + bytes.length);
            }
        }
    }

    @Override
    public void onClose() {
        // Ends the ping loop so no pings are posted while the channel is closed.
        stopPing();
    }

    public void setPingConfig(String config) {
        // An empty config keeps any previously set pingConfig.
        if (!TextUtils.isEmpty(config)) {
            pingConfig = new BackoffIntervals(config);
            SdkLog.debug(TAG, "setPing2Interval:" + config);
        }
    }

    public final void startPing() {
        // Needs a created device because PingTask sends through it.
        if (transDevice == null) {
            Log.e(TAG, "cannot startSendPing because transDevice == null");
            return;
        }
        Log.i(TAG, "===startSendPing===");
        if (handler != null) {
            // Removes any earlier task so only one ping loop runs; the first ping is posted with
            // no delay.
            handler.removeCallbacks(pingTask);
            pingTask = new PingTask();
            handler.postDelayed(pingTask, 0);
        }
    }

    public void stopPing() {
        Log.i(TAG, "===stopSendPing===");
        // Clearing pingTask lets a later startPing or interval change start a fresh loop.
        if (handler != null && pingTask != null) {
            handler.removeCallbacks(pingTask);
            pingTask = null;
        }
    }

    /**
     * Each run sends a ping only when a valid config exists, then reschedules itself with the
     * current pingInterval, so the loop keeps running without a config. It stops only through
     * removeCallbacks.
     */
    public class PingTask implements Runnable {
        @Override
        public void run() {
            if (pingConfig != null && pingConfig.isValid()) {
                long pingPongTime = SystemClock.uptimeMillis();
                // Sends directly through the trans device with the uptime stamp that the pong
                // echoes back; it does not use sendMessage's fallback paths.
                sendText(transDevice, "ping2:" + pingPongTime);
                SdkLog.debug(TAG, "send:ping2:" + pingPongTime);
            }
            if (handler != null) {
                SdkLog.debug(TAG, "pingtask interval:" + pingInterval);
                handler.postDelayed(this, pingInterval);
            }
        }
    }
}
