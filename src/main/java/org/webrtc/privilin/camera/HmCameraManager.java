/*
 * Runs one local camera video pipeline for WebRTC as a shared singleton, with setters supplying
 * the context, EGL base, peer connection factory, activity intent and adapter before any capture.
 * createVideoCapturer picks a file, Camera2 or Camera1 capturer, and setVideo stores it.
 * addPeerConnectTrack then builds the video source and track, adds them to a connection and
 * records the video RtpSender, which carries bitrate limits and key-frame requests. Start and stop
 * requests run on a single worker thread, where a pending-command counter lets only the newest of
 * a burst run. A start blocks that thread on mVideoCapturerStartingLock until the camera's switch
 * callback confirms it or five seconds pass.
 */
package org.webrtc.privilin.camera;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.zallenor.AudioSource;
import org.zallenor.VideoCapturer;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import androidx.annotation.Nullable;

import org.zallenor.AudioTrack;
import org.zallenor.Camera1Enumerator;
import org.zallenor.Camera2Enumerator;
import org.zallenor.CameraEnumerator2;
import org.zallenor.CameraVideoCapturer;
import org.zallenor.EglBase;
import org.zallenor.FileVideoCapturer;
import org.zallenor.Logging;
import org.zallenor.MediaConstraints;
import org.zallenor.PeerConnection;
import org.zallenor.PeerConnectionFactory;
import org.zallenor.RendererCommon;
import org.zallenor.RtpParameters;
import org.zallenor.RtpSender;
import org.zallenor.SurfaceTextureHelper;
import org.zallenor.SurfaceViewRenderer;
import org.zallenor.TextureViewRenderer;
import org.zallenor.VideoSink;
import org.zallenor.VideoSource;
import org.zallenor.VideoTrack;
import org.webrtc.privilin.HmRtcAdapterImpl;
import org.webrtc.privilin.HmRtcGlobalConfig;

public class HmCameraManager {
    private final String TAG = HmCameraManager.class.getSimpleName();
    private final int DEFAULT_CAMERA_VIDEO_WIDTH = 1280;
    private final int DEFAULT_CAMERA_VIDEO_HEIGHT = 720;
    private final int DEFAULT_CAMERA_VIDEO_FRAME_RATE = 30;
    /**
     * Bitrates are in kbps; innerSetVideoBitrate multiplies by BPS_IN_KBPS, so the default 2500
     * becomes 2,500,000 bps for both the floor and the ceiling.
     */
    private final int DEFAULT_MIN_BITRATE = 2500;
    private final int DEFAULT_MAX_BITRATE = 2500;
    public static final String AUDIO_TRACK_ID = "ARDAMSa0";

    /**
     * How long startVideoSourceInternal waits on mVideoCapturerStartingLock for the camera's
     * switch callback before it treats the start as failed and stops the capturer.
     */
    private static final long mVideoCapturerStartingLockWaitTimeoutMillis = 5000;
    public static final String VIDEO_TRACK_TYPE = "video";
    public static final String VIDEO_TRACK_ID = "ARDAMSv0";
    public static final String EXTRA_VIDEO_FILE_AS_CAMERA = "org.appspot.apprtc.VIDEO_FILE_AS_CAMERA";
    public static final String EXTRA_CAPTURETOTEXTURE_ENABLED = "org.appspot.apprtc.CAPTURETOTEXTURE";
    public static final String EXTRA_CAMERA2 = "org.appspot.apprtc.CAMERA2";
    public static final String EXTRA_HWCODEC_ENABLED = "org.appspot.apprtc.HWGCODEC";
    private static final int BPS_IN_KBPS = 1000;
    /**
     * Static, so the choice outlives the instance: createCameraCapturer reads it to pick the
     * facing, the no-argument startVideoSource passes it on, and startVideoSourceInternal
     * overwrites it with each start's argument.
     */
    public static boolean useFrontCamera;
    /**
     * Created lazily by getInstance and never cleared, so every caller shares one set of capturer,
     * track and bitrate state.
     */
    private static HmCameraManager mInstance;

    private HmCameraManager() {
    }

    private WeakReference<Context> mContextRef;
    private EglBase rootEglBase;
    private HmCameraSettings mCameraCaptureFormat;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mVideoFps;
    private Intent mActivityIntent;
    // webrtc
    @Nullable
    private AudioTrack localAudioTrack;
    private MediaConstraints mAudioConstraints;
    @Nullable
    private VideoTrack localVideoTrack;
    @Nullable
    private VideoSink localRender;
    @Nullable
    private VideoSource mVideoSource;
    @Nullable
    private VideoCapturer mVideoCapturer;
    @Nullable
    private SurfaceTextureHelper mSurfaceTextureHelper;
    private PeerConnectionFactory mFactory;
    private WeakReference<PeerConnection> mPeerConnectionRef;
    @Nullable
    private AudioSource audioSource;

    // rtc adapter
    private HmRtcAdapterImpl mHmRtcAdapter;
    private HmRtcAdapterImpl.ProxyVideoSink mLocalProxyVideoSink;

    private SurfaceViewRenderer mLocalSurfaceRenderer;
    private TextureViewRenderer mLocalTextureRender;
    private RtpSender mLocalVideoSender;
    /**
     * Number of start/stop commands submitted to mCameraOperationCmdExecutor and not yet finished;
     * guarded by mCameraOperationCmdLock and read by each queued task to see whether a newer
     * command is waiting behind it.
     */
    private int mCameraOperationCmdCnt;
    private CameraEventObserver mCameraObserver;
    /**
     * Starts true and is cleared only when a start is confirmed; the no-argument startVideoSource
     * acts only while it is set, and changeCameraCaptureFormat only while it is clear.
     */
    private boolean mVideoCapturerStopped = true;


    /**
     * The constructor sets no fields, so reset or the setters must follow before capture, and
     * getHmCameraSettings needs a stored format.
     */
    public static HmCameraManager getInstance() {
        if (mInstance == null) {
            mInstance = new HmCameraManager();
        }
        return mInstance;
    }

    /**
     * Restores the 2500 kbps bitrate pair and a 1280x720 at 30 fps capture format; the capturer,
     * tracks and renderers are left as they are.
     */
    public void reset(){
        // 初始化默认码率
        this.maxBitrate = this.DEFAULT_MAX_BITRATE;
        this.minBitrate = this.DEFAULT_MIN_BITRATE;

        // 初始化采集参数
        mCameraCaptureFormat = new HmCameraSettings(this.DEFAULT_CAMERA_VIDEO_WIDTH, this.DEFAULT_CAMERA_VIDEO_HEIGHT, this.DEFAULT_CAMERA_VIDEO_FRAME_RATE);

    }

    public void setAdapter(HmRtcAdapterImpl adapter) {
        mHmRtcAdapter = adapter;
    }

    /**
     * Held weakly so this long-lived singleton does not keep the context alive; createVideoTrack
     * and useCamera2 call get() on it without a null check, so the context must still be reachable
     * when they run.
     */
    public void setContext(Context context) {
        mContextRef = new WeakReference<>(context);
    }

    /**
     * The intent's extras choose the capturer kind in createVideoCapturer; with no intent, capture
     * goes to texture and Camera2 is used wherever supported.
     */
    public void setActivityIntent(Intent intent) {
        mActivityIntent = intent;
    }

    public void setAudioConstraints(MediaConstraints cons) {
        mAudioConstraints = cons;
    }

    public void setEglBase(EglBase eglBase) {
        rootEglBase = eglBase;
    }

    public void setPeerConnectFactory(PeerConnectionFactory constraints) {
        mFactory = constraints;
    }

    public void setEventObserver(CameraEventObserver obj) {
        mCameraObserver = obj;
    }

    /**
     * onOpen is called right after startCapture is issued, before the camera confirms the start;
     * onClose each time stopVideoSourceInternal disposes the capturer, including from release on
     * the caller's thread.
     */
    public interface CameraEventObserver {
        void onOpen();

        void onClose();
    }

    /**
     * With an intent, the extra decides and defaults to false, so an intent lacking it makes
     * createVideoCapturer refuse Camera2; without an intent, texture capture is assumed.
     */
    private boolean captureToTexture() {
        if (mActivityIntent != null) {
            return mActivityIntent.getBooleanExtra(EXTRA_CAPTURETOTEXTURE_ENABLED, false);
        }
        return true;
    }

    /**
     * Stores both the source and the track in fields; the track starts enabled because enableAudio
     * is initialised to true, and mFactory must have been set through setPeerConnectFactory.
     */
    @Nullable
    private AudioTrack createAudioTrack() {
        audioSource = mFactory.createAudioSource(mAudioConstraints);
        localAudioTrack = mFactory.createAudioTrack(AUDIO_TRACK_ID, audioSource);
        localAudioTrack.setEnabled(enableAudio);
        return localAudioTrack;
    }

    /**
     * Null until setLocalVideoSink stores a sink, which happens only when a local renderer was
     * registered first.
     */
    public HmRtcAdapterImpl.ProxyVideoSink getLocalProxyVideoSink() {
        return mLocalProxyVideoSink;
    }

    /**
     * Does nothing before setLocalVideoSink has stored a proxy sink.
     */
    public void setLocalProxyVideoSinkTarget(VideoSink target) {
        if (mLocalProxyVideoSink != null) {
            mLocalProxyVideoSink.setTarget(target, null, null);
        }
    }

    /**
     * Builds a fresh SurfaceTextureHelper and VideoSource for the given capturer, initialises the
     * capturer against them, and wraps the source in the local video track. Any earlier helper is
     * disposed first so repeated calls leave a single capture helper. Needs setEglBase,
     * setPeerConnectFactory and setContext to have run.
     */
    @Nullable
    private VideoTrack createVideoTrack(VideoCapturer capturer) {
        if(null == rootEglBase){
            throw new IllegalStateException("rootEglBase is null, create video track failed.");
        }
        if (mSurfaceTextureHelper != null) {
            mSurfaceTextureHelper.dispose();
        }
        mSurfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", rootEglBase.getEglBaseContext());
        mVideoSource = mFactory.createVideoSource(capturer.isScreencast());
        capturer.initialize(mSurfaceTextureHelper, mContextRef.get().getApplicationContext(), mVideoSource.getCapturerObserver());

        int width;
        int height;
        int frameRate;
        // The resolved size and rate only feed the log line below; the capture gets its format
        // later, when startCapture runs.
        if (mCameraCaptureFormat == null) {
            width = DEFAULT_CAMERA_VIDEO_WIDTH;
            height = DEFAULT_CAMERA_VIDEO_HEIGHT;
            frameRate = DEFAULT_CAMERA_VIDEO_FRAME_RATE;
        } else {
            width = mCameraCaptureFormat.getWidth();
            height = mCameraCaptureFormat.getHeight();
            frameRate = mCameraCaptureFormat.getFrameRate();
        }
        Logging.d(TAG, "createCameraVideoTrack " + width + "x" + height + ":" + frameRate + "fps.");

        // The track is enabled from enableVideo, which starts as true, and feeds localRender when
        // setVideo supplied one.
        localVideoTrack = mFactory.createVideoTrack(VIDEO_TRACK_ID, mVideoSource);
        localVideoTrack.setEnabled(enableVideo);
        if (localRender != null) {
            localVideoTrack.addSink(localRender);
        }
        // Marks the new capturer as not running, which is what lets the no-argument
        // startVideoSource go ahead afterwards.
        mVideoCapturerStopped = true;
        return localVideoTrack;
    }

    /**
     * Acts only once setVideo has supplied a capturer; the track is added under the stream id
     * ARDAMS_VIDEO and the resulting sender is then looked up so bitrate limits and key-frame
     * requests can reach it.
     */
    public void addPeerConnectTrack(PeerConnection pc) {
        if (mVideoCapturer != null) {
            List<String> mediaStreamLabels = Collections.singletonList("ARDAMS");
            List<String> mediaStreamLabelsVideo = Collections.singletonList("ARDAMS_VIDEO");
            List<String> mediaStreamLabelsAudio = Collections.singletonList("ARDAMS_AUDIO" + new Random().nextInt());
            pc.addTrack(createVideoTrack(mVideoCapturer), mediaStreamLabelsVideo);
            findVideoSender(pc);
        }
    }

    /**
     * The capturer must be set before addPeerConnectTrack, otherwise that call adds nothing; a
     * null render just leaves the track without a local sink.
     */
    public void setVideo(VideoCapturer capturer, VideoSink render) {
        mVideoCapturer = capturer;
        localRender = render;
    }

    /**
     * Scans every sender and keeps the last one whose track kind is video, together with a weak
     * reference to its connection; the same lock is taken by requestLocalEncoderSendKeyFrame and
     * release, so the reference does not change while they use it. Bitrates are applied here only
     * when the global upload flag is on.
     */
    private void findVideoSender(PeerConnection pc) {
        synchronized (mPeerConnectionRefLock) {
            for (RtpSender sender : pc.getSenders()) {
                if (sender.track() != null && sender.track().kind().equals(VIDEO_TRACK_TYPE)) {
                    Logging.d(TAG, "Found video sender.");
                    mLocalVideoSender = sender;
                    mPeerConnectionRef = new WeakReference<>(pc);
                    if (HmRtcGlobalConfig.rtc_upload_video_on) {
                        HmCameraManager.getInstance().doSetVideoBitrate();
                    }
                }
            }
        }
    }


    /**
     * Reformats a running capture in place; it is skipped when no capturer exists, when capture is
     * stopped, or when the settings equal the stored format. The stored format is not updated, so
     * a later no-argument startVideoSource still uses the old one. cameraSettings must not be
     * null, since equals is called on it.
     */
    public void changeCameraCaptureFormat(HmCameraSettings cameraSettings) {
        Logging.d(TAG, "cameraSettings:" + cameraSettings);
        if ((mVideoCapturer != null) && (!cameraSettings.equals(mCameraCaptureFormat)) && !mVideoCapturerStopped) {
            int width = cameraSettings.getWidth();
            int height = cameraSettings.getHeight();
            int frameRate = cameraSettings.getFrameRate();
            mVideoCapturer.changeCaptureFormat(width, height, frameRate);
        }
    }

    /**
     * A null argument falls back to 1280x720 at 30 fps. This only records the format; it takes
     * effect at the next start.
     */
    public void setCameraCaptureFormat(HmCameraSettings cameraSettings) {
        Logging.d(TAG, "cameraSettings:" + cameraSettings);
        if (cameraSettings == null) {
            mCameraCaptureFormat = new HmCameraSettings(DEFAULT_CAMERA_VIDEO_WIDTH, DEFAULT_CAMERA_VIDEO_HEIGHT, DEFAULT_CAMERA_VIDEO_FRAME_RATE);
        } else {
            mCameraCaptureFormat = cameraSettings;
        }
        Logging.d(TAG, "mCameraCaptureFormat" + mCameraCaptureFormat);
    }


    /**
     * Returns a copy, so callers cannot alter the stored format through it; reset,
     * setCameraCaptureFormat or a start must have set the format first.
     */
    public HmCameraSettings getHmCameraSettings() {

        HmCameraSettings HmSettings = new HmCameraSettings(mCameraCaptureFormat.getWidth(), mCameraCaptureFormat.getHeight(), mCameraCaptureFormat.getFrameRate());
        return HmSettings;
    }


    /**
     * release the resource
     */
    public void release() {
        Logging.d(TAG, "release");

        // Dropping the connection turns later key-frame requests into a logged no-op.
        synchronized (mPeerConnectionRefLock) {
            mPeerConnectionRef = null;
        }
        // Wakes a start that is waiting for the camera; because the starting flag is still set,
        // the waiter takes its failure path, clears the flag and stops the capturer again.
        synchronized (mVideoCapturerStartingLock) {
            if (mVideoCapturerStarting) {
                mVideoCapturerStartingLock.notifyAll();
            }
        }
        // Runs on the caller's thread, outside the command executor, so it does not wait behind
        // queued start or stop commands.
        stopVideoSourceInternal();
        if (mSurfaceTextureHelper != null) {
            mSurfaceTextureHelper.dispose();
            mSurfaceTextureHelper = null;
        }

        if (null != mLocalSurfaceRenderer) {
            mLocalSurfaceRenderer.release();
            mLocalSurfaceRenderer = null;
        }
        if (null != mLocalTextureRender) {
            mLocalTextureRender.release();
            mLocalTextureRender = null;
        }
    }


    /**
     * First records the name of the first front-facing and first back-facing device, keeping names
     * already stored by an earlier call, for startVideoSourceInternal to open later. Then returns
     * a capturer for the first device of the facing chosen by useFrontCamera that the enumerator
     * can create, or null when there is none; for example, with only a back camera and
     * useFrontCamera set, the result is null.
     */
    @Nullable
    private VideoCapturer createCameraCapturer(CameraEnumerator2 enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();
        Logging.d(TAG, "Looking though all cameras.");
        for (String deviceName : deviceNames) {
            Logging.d(TAG, "camera deviceName: " + deviceName + ", isFrontFacing: " + enumerator.isFrontFacing(deviceName) + ", isBackFacing: " + enumerator.isBackFacing(deviceName));
            if (enumerator.isFrontFacing(deviceName) && "".equals(frontCameraName))
                frontCameraName = deviceName;
            if (enumerator.isBackFacing(deviceName) && "".equals(backCameraName))
                backCameraName = deviceName;
        }
        if (useFrontCamera) {
            Logging.d(TAG, "Looking for front facing cameras.");
            for (String deviceName : deviceNames) {
                if (enumerator.isFrontFacing(deviceName)) {
                    Logging.d(TAG, "Creating front facing camera capture.");
                    CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);
                    if (videoCapturer != null) {
                        return videoCapturer;
                    }
                }
            }
        } else {
            Logging.d(TAG, "Looking for back  other cameras.");
            for (String deviceName : deviceNames) {
                if (enumerator.isBackFacing(deviceName)) {
                    Logging.d(TAG, "Creating back camera capture.");
                    CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);
                    if (videoCapturer != null) {
                        return videoCapturer;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Limits in kbps; -1 means not set, and innerSetVideoBitrate then leaves that limit untouched.
     */
    private int minBitrate = DEFAULT_MIN_BITRATE;

    private int maxBitrate = DEFAULT_MAX_BITRATE;

    public int getMinBitrate() {
        return minBitrate;
    }

    public int getMaxBitrate() {
        return maxBitrate;
    }

    /**
     * Only records the value; it reaches the encoder at the next doSetVideoBitrate. A null value
     * is stored as -1, and a type other than the two flags is ignored.
     */
    public void setVideoBitrate(@Nullable Integer value, int type) {
        if (type == MIN_BITRATE_FLAG) {
            minBitrate = value == null ? -1 : value;
        } else if (type == MAX_BITRATE_FLAG) {
            maxBitrate = value == null ? -1 : value;
        }
    }

    /**
     * Sets min/max bitrates for the live session.
     */
    public void doSetVideoBitrate() {
        // Both calls need the video sender that findVideoSender records; before that they only log
        // an error.
        innerSetVideoBitrate(MIN_BITRATE_FLAG, minBitrate);
        innerSetVideoBitrate(MAX_BITRATE_FLAG, maxBitrate);
    }

    /**
     * Selects which limit setVideoBitrate stores and innerSetVideoBitrate writes;
     * innerSetVideoBitrate compares against the literal 0, which equals MIN_BITRATE_FLAG.
     */
    public static final int MIN_BITRATE_FLAG = 0;
    public static final int MAX_BITRATE_FLAG = 1;

    /**
     * Reads the sender's current parameters, writes the chosen limit into every encoding and
     * pushes them back, converting kbps to bps so 2500 becomes 2,500,000. It returns early,
     * changing nothing, when the value is negative, the sender is not yet found, or the parameters
     * have no encodings.
     */
    private void innerSetVideoBitrate(int type, int bitrateKbps) {
        if (bitrateKbps < 0) {
            Log.w(TAG, "Bitrate is not set.");
            return;
        }

        Log.d(TAG, "Requested video bitrate: " + bitrateKbps);

        if (mLocalVideoSender == null) {
            Log.e(TAG, "Sender is not ready.");
            return;
        }

        RtpParameters parameters = mLocalVideoSender.getParameters();
        if (parameters.encodings.size() == 0) {
            Log.e(TAG, "RtpParameters are not ready.");
            return;
        }

        for (RtpParameters.Encoding encoding : parameters.encodings) {
            // Null value means no limit.
            if (type == 0) {
                encoding.minBitrateBps = bitrateKbps == -1 ? null : bitrateKbps * BPS_IN_KBPS;
            } else {
                encoding.maxBitrateBps = bitrateKbps == -1 ? null : bitrateKbps * BPS_IN_KBPS;
            }
        }

        // Disabled degradation tells WebRTC not to lower resolution or frame rate to fit the
        // bitrate; it is written on every call, not only the first.
        parameters.degradationPreference = RtpParameters.DegradationPreference.DISABLED;

        // A rejected update is only logged; the encoder keeps its previous limits.
        if (!mLocalVideoSender.setParameters(parameters)) {
            Log.e(TAG, "RtpSender.setParameters failed.");
        }
    }

    /**
     * Restarts with the stored format and the static camera choice, and only when a capturer
     * exists and is marked stopped, so a call while capture is running does nothing.
     */
    public void startVideoSource() {
        if ((mVideoCapturer != null) && mVideoCapturerStopped) {
            Log.d(TAG, "start video source.");
            if (null == mCameraCaptureFormat) {
                mCameraCaptureFormat = new HmCameraSettings(DEFAULT_CAMERA_VIDEO_WIDTH, DEFAULT_CAMERA_VIDEO_HEIGHT, DEFAULT_CAMERA_VIDEO_FRAME_RATE);
            }
            startVideoSource(mCameraCaptureFormat.getWidth(), mCameraCaptureFormat.getHeight(), mCameraCaptureFormat.getFrameRate(), useFrontCamera);
        }
    }

    /**
     * Counts the command before queueing it, under the same lock the queued task reads, so the
     * task sees every command submitted ahead of its own run.
     */
    public void stopVideoSource() {
        synchronized (mCameraOperationCmdLock) {
            mCameraOperationCmdCnt++;
            // Example: a start and a stop queued back to back raise the count to 2; the start task
            // sees 2 and is skipped, dropping it to 1, and the stop task sees 1 and runs. Only the
            // newest command of a burst takes effect.
            mCameraOperationCmdExecutor.execute(() -> {
                boolean ignore = false;
                synchronized (mCameraOperationCmdLock) {
                    ignore = (mCameraOperationCmdCnt > 1);
                }
                if (!ignore) {
                    stopVideoSourceInternal();
                } else {
                    Log.d(TAG, "stopVideoSource is ignored.");
                }
                synchronized (mCameraOperationCmdLock) {
                    mCameraOperationCmdCnt--;
                }
            });
        }
    }

    /**
     * Same counting scheme as stopVideoSource; the work runs on the single command thread, which
     * stays blocked there until the camera confirms or the wait times out.
     */
    public void startVideoSource(int videoSourceWidth, int videoSourceHeight, int videoSourceFPS, boolean useFront) {
        synchronized (mCameraOperationCmdLock) {
            mCameraOperationCmdCnt++;
            mCameraOperationCmdExecutor.execute(() -> {
                boolean ignore = false;
                synchronized (mCameraOperationCmdLock) {
                    ignore = (mCameraOperationCmdCnt > 1);
                }
                if (!ignore) {
                    startVideoSourceInternal(videoSourceWidth, videoSourceHeight, videoSourceFPS, useFront);
                } else {
                    Log.d(TAG, "startVideoSource is ignored.");
                }
                synchronized (mCameraOperationCmdLock) {
                    mCameraOperationCmdCnt--;
                }
            });
        }
    }

    /**
     * One thread, so start and stop work runs one at a time in submission order, and a blocked
     * start delays every command behind it.
     */
    private final ExecutorService mCameraOperationCmdExecutor = Executors.newSingleThreadExecutor();
    private final Object mCameraOperationCmdLock = new Object();

    /**
     * Sets the starting flag, stops a running capture, picks the stored front name when front is
     * requested and one was found, else the back name, starts capture on it and then waits for the
     * switch callback. For example, useFront true with no front name falls back to the back
     * camera; with neither name the start is skipped but the flag stays set, so the wait runs
     * until timeout or a wake from release and then takes the failure path.
     */
    private void startVideoSourceInternal(int videoSourceWidth, int videoSourceHeight, int videoSourceFPS, boolean useFront) {
        Log.d(TAG, "Start starting video source. mVideoCapturerStopped = " + mVideoCapturerStopped);
        if (mVideoCapturer != null) {
            // 启动设备.
            mVideoCapturerStarting = true;
            if (!mVideoCapturerStopped) {
                // // 及时告诉调用者在开始采集时应该调用stopVideoSource, 但是为了防止调用者的代码质量, 这里还是stopVideoSource一下吧.
                Log.d(TAG, "Stop video source first.");
                stopVideoSourceInternal();
            }

            // Recorded before the camera is chosen, so the static field holds the latest request
            // even when no camera is found.
            useFrontCamera = useFront;
            Log.d(TAG, "start video source.");

            String cameraName = "";
            if (useFrontCamera && !"".equals(frontCameraName)) {
                cameraName = frontCameraName;
            } else {
                cameraName = backCameraName;
            }
            if ("".equals(cameraName)) {
                // 有些设备没有后置摄像头前置摄像头, 没有也不用跑了, 略过即可.
            } else {
                // 设置摄像头的采集参数.
                setCameraCaptureFormat(new HmCameraSettings(videoSourceWidth, videoSourceHeight, videoSourceFPS));

                int width = mCameraCaptureFormat.getWidth();
                int height = mCameraCaptureFormat.getHeight();
                int frameRate = mCameraCaptureFormat.getFrameRate();

                CameraVideoCapturer.CameraSwitchHandler switchEventsListener = new CameraVideoCapturer.CameraSwitchHandler() {
                    @Override
                    public void onCameraSwitchDone(boolean b) {
                        Logging.d(TAG, "onCameraSwitchDone: isFrontCamera = " + b);
                        // switch camera done, notify video capture starting completed.

                        // 并且，需要人为调用一次requestLocalEncoderSendKeyFrame(), 确保远端在拉视频流的时候, 立即下发一个关键帧.
                        requestLocalEncoderSendKeyFrame();

                        synchronized (mVideoCapturerStartingLock) {
                            // The camera may report before the wait below begins.
                            if (mVideoCapturerStarting) {
                                // If the wait already gave up and cleared the flag, a late
                                // confirmation does not mark the capture as running.
                                mVideoCapturerStopped = false;
                            }
                            mVideoCapturerStarting = false;
                            mVideoCapturerStartingLock.notifyAll();
                        }
                    }

                    @Override
                    public void onCameraSwitchError(String s) {
                        Logging.d(TAG, "onCameraSwitchError: errorDescription = " + s);

                        // The flag stays set, so the waiter below treats the start as failed.
                        synchronized (mVideoCapturerStartingLock) {
                            mVideoCapturerStartingLock.notifyAll();
                        }
                    }
                };

                ((CameraVideoCapturer) mVideoCapturer).startCapture(switchEventsListener, width, height, frameRate, cameraName);
                if (mCameraObserver != null) {
                    mCameraObserver.onOpen();
                }
            }
        }

        // When the callback already cleared the flag, the loop is skipped and the stopped flag was
        // cleared by the callback itself.
        synchronized (mVideoCapturerStartingLock) {
            while (mVideoCapturerStarting) {
                try {
                    // Any wake-up with the flag still set, whether from the timeout, the error
                    // callback, release or a spurious wake, is handled as a failed start.
                    mVideoCapturerStartingLock.wait(mVideoCapturerStartingLockWaitTimeoutMillis);
                    if (!mVideoCapturerStarting) {
                        Logging.d(TAG, "Start video source completed successfully.");
                        mVideoCapturerStopped = false;
                    } else {
                        Logging.d(TAG, "Start video source completed failedly as waiting " + mVideoCapturerStartingLockWaitTimeoutMillis + " ms timeout.");
                        // 走到这里说明超时未回调, 异常, 需要重置初始状态.
                        mVideoCapturerStarting = false;
                        // 然后调用stopVideoSourceInternal()将所有的资源释放掉, 等待下一次startVideoSource().
                        stopVideoSourceInternal();
                    }
                } catch (InterruptedException e) {
                    Logging.w(TAG, "Start capture interrupted while waiting for the last session to open.");
                    // Restores the interrupt status, which catching the exception cleared.
                    Thread.currentThread().interrupt();

                    // 异常, 需要重置初始状态.
                    mVideoCapturerStarting = false;
                    // 然后调用stopVideoSourceInternal()将所有的资源释放掉, 等待下一次startVideoSource().
                    stopVideoSourceInternal();
                }
            }
        }
        Log.d(TAG, "Finished starting video source. mVideoCapturerStopped = " + mVideoCapturerStopped);
    }

    /**
     * Disposes the capturer rather than pausing it and reports onClose; the capturer reference
     * itself is kept. With no capturer it only logs.
     */
    private void stopVideoSourceInternal() {
        Log.d(TAG, "Start stopping video source. mVideoCapturerStopped = " + mVideoCapturerStopped);
        if (mVideoCapturer != null) {
            Log.d(TAG, "Stop video source.");
            mVideoCapturer.dispose();
            if (mCameraObserver != null) {
                mCameraObserver.onClose();
            }
            mVideoCapturerStopped = true;
        }
        Log.d(TAG, "end Stop video source. mVideoCapturerStopped = " + mVideoCapturerStopped);
    }

    /**
     * Keeps the renderer by its concrete type so setLocalVideoSink can initialise it and release
     * can free it; any other sink type is ignored, and a surface and a texture renderer can both
     * be held.
     */
    public void setLocalRenderer(VideoSink render) {
        if (render instanceof SurfaceViewRenderer) {
            mLocalSurfaceRenderer = (SurfaceViewRenderer) render;
        } else if (render instanceof TextureViewRenderer) {
            mLocalTextureRender = (TextureViewRenderer) render;
        }
    }

    /**
     * For each held renderer, initialises it on the given EGL context with aspect-fit scaling and
     * points the proxy sink at it; when both are held, the texture renderer, handled second, ends
     * up as the target. With no renderer held, the sink is not stored. Also replaces rootEglBase,
     * which createVideoTrack needs.
     */
    public void setLocalVideoSink(EglBase rootEglBase, HmRtcAdapterImpl.ProxyVideoSink sink) {
        Logging.d(TAG, "setLocalVideoSink");
        if (null != mLocalSurfaceRenderer) {
            this.rootEglBase = rootEglBase;
            mLocalSurfaceRenderer.init(rootEglBase.getEglBaseContext(), null);
            mLocalSurfaceRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
            mLocalProxyVideoSink = sink;
            mLocalProxyVideoSink.setTarget(mLocalSurfaceRenderer, null, null);
        }
        if (null != mLocalTextureRender) {
            this.rootEglBase = rootEglBase;
            mLocalTextureRender.init(rootEglBase.getEglBaseContext(), null);
            mLocalTextureRender.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
            mLocalProxyVideoSink = sink;
            mLocalProxyVideoSink.setTarget(mLocalTextureRender, null, null);
        }
    }

    /**
     * Camera2 is used only where the platform supports it, and an intent can switch it off through
     * EXTRA_CAMERA2, which defaults to on.
     */
    private boolean useCamera2() {
        if (mActivityIntent != null) {
            return Camera2Enumerator.isSupported(mContextRef.get()) && mActivityIntent.getBooleanExtra(EXTRA_CAMERA2, true);
        } else {
            return Camera2Enumerator.isSupported(mContextRef.get());
        }
    }

    /**
     * Picks the source in order: a video file named in the intent, then Camera2, then Camera1.
     * Open failures are reported through the adapter, so setAdapter must have run; Camera2 without
     * texture capture returns null with only a log line.
     */
    @Nullable
    public VideoCapturer createVideoCapturer() {
        final VideoCapturer videoCapturer;
        String videoFileAsCamera =
                mActivityIntent == null ? null : mActivityIntent.getStringExtra(EXTRA_VIDEO_FILE_AS_CAMERA);
        if (videoFileAsCamera != null) {
            try {
                videoCapturer = new FileVideoCapturer(videoFileAsCamera);
            } catch (IOException e) {
                mHmRtcAdapter.reportError("Failed to open video file for emulated camera");
                return null;
            }
        } else if (useCamera2()) {
            if (!captureToTexture()) {
                Logging.d(TAG, "Camera2 only supports capturing to texture. " + "Either disable Camera2 or enable capturing to texture in the options.");
                return null;
            }
            Logging.d(TAG, "Creating capture using camera2 API.");
            videoCapturer = createCameraCapturer(new Camera2Enumerator(mContextRef == null ? null : mContextRef.get()));
        } else {
            Logging.d(TAG, "Creating capture using camera1 API.");
            // Camera1 takes the texture setting as a constructor argument instead of refusing when
            // it is off.
            videoCapturer = createCameraCapturer(new Camera1Enumerator(captureToTexture()));
        }
        if (videoCapturer == null) {
            mHmRtcAdapter.reportError("Failed to open camera");
            return null;
        }

        return videoCapturer;
    }

    /**
     * Guards mVideoCapturerStarting and is the monitor the start waits on; the switch callbacks
     * and release notify it.
     */
    private final Object mVideoCapturerStartingLock = new Object();
    /**
     * True from the beginning of startVideoSourceInternal until the camera confirms or the wait
     * gives up.
     */
    private boolean mVideoCapturerStarting;

    /**
     * Asks every video sender of the recorded connection for a key frame so the remote side can
     * decode as soon as the camera starts; a null or collected connection only logs.
     */
    private void requestLocalEncoderSendKeyFrame() {
        synchronized (mPeerConnectionRefLock) {
            Logging.d(TAG, "try request local encoder send a key frame.");
            PeerConnection pc = mPeerConnectionRef == null ? null : mPeerConnectionRef.get();
            if (pc != null) {
                for (RtpSender sender : pc.getSenders()) {
                    if (sender.track() != null && sender.track().kind().equals(VIDEO_TRACK_TYPE)) {
                        sender.requestKeyFrame();
                        Logging.d(TAG, "requested local encoder sending a key frame on sender with id: " + sender.id());
                    }
                }
            } else {
                Logging.d(TAG, "Not requestLocalEncoderSendKeyFrame as PeerConnection is null.");
            }
        }
    }

    /**
     * Guards mPeerConnectionRef, the sender scan in findVideoSender and the key-frame request
     * loop.
     */
    private final Object mPeerConnectionRefLock = new Object();

    // 前置摄像头的名称
    private String frontCameraName = "";

    // 后置摄像头的名称
    private String backCameraName = "";

    /**
     * Initial enabled state of the tracks built by createAudioTrack and createVideoTrack; nothing
     * in this class changes them.
     */
    private boolean enableAudio = true;
    private boolean enableVideo = true;

    /**
     * Writes process-wide capturer settings: each forced orientation is stored only when it is 0,
     * 90, 180 or 270, so 45 or -1 leaves the previous value in place, while the four mirror flags
     * are always overwritten. The 1 and 2 suffixes hold separate values for each set.
     */
    public void setCameraExternalControlDefaultValue(int isForcedlyFrameOrientationFrontCamera1, int isForcedlyFrameOrientationBackCamera1, boolean isFrontMirrorCamera1, boolean isBackMirrorCamera1, int isForcedlyFrameOrientationFrontCamera2, int isForcedlyFrameOrientationBackCamera2, boolean isFrontMirrorCamera2, boolean isBackMirrorCamera2) {
        if (isForcedlyFrameOrientationFrontCamera1 == 0 || isForcedlyFrameOrientationFrontCamera1 == 90 || isForcedlyFrameOrientationFrontCamera1 == 180 || isForcedlyFrameOrientationFrontCamera1 == 270) {
            CameraVideoCapturer.CameraExternalControl.externalForcedlyFrameOrientationFrontCamera1 = isForcedlyFrameOrientationFrontCamera1;
        }
        if (isForcedlyFrameOrientationBackCamera1 == 0 || isForcedlyFrameOrientationBackCamera1 == 90 || isForcedlyFrameOrientationBackCamera1 == 180 || isForcedlyFrameOrientationBackCamera1 == 270) {
            CameraVideoCapturer.CameraExternalControl.externalForcedlyFrameOrientationBackCamera1 = isForcedlyFrameOrientationBackCamera1;
        }
        CameraVideoCapturer.CameraExternalControl.isFrontMirrorCamera1 = isFrontMirrorCamera1;
        CameraVideoCapturer.CameraExternalControl.isBackMirrorCamera1 = isBackMirrorCamera1;

        if (isForcedlyFrameOrientationFrontCamera2 == 0 || isForcedlyFrameOrientationFrontCamera2 == 90 || isForcedlyFrameOrientationFrontCamera2 == 180 || isForcedlyFrameOrientationFrontCamera2 == 270) {
            CameraVideoCapturer.CameraExternalControl.externalForcedlyFrameOrientationFrontCamera2 = isForcedlyFrameOrientationFrontCamera2;
        }
        if (isForcedlyFrameOrientationBackCamera2 == 0 || isForcedlyFrameOrientationBackCamera2 == 90 || isForcedlyFrameOrientationBackCamera2 == 180 || isForcedlyFrameOrientationBackCamera2 == 270) {
            CameraVideoCapturer.CameraExternalControl.externalForcedlyFrameOrientationBackCamera2 = isForcedlyFrameOrientationBackCamera2;
        }
        CameraVideoCapturer.CameraExternalControl.isFrontMirrorCamera2 = isFrontMirrorCamera2;
        CameraVideoCapturer.CameraExternalControl.isBackMirrorCamera2 = isBackMirrorCamera2;

        // Logs the values now in effect, which may be earlier ones where an orientation was
        // rejected.
        Log.d(TAG, "set CameraExternalControl: externalForcedlyFrameOrientationFrontCamera1: " + CameraVideoCapturer.CameraExternalControl.externalForcedlyFrameOrientationFrontCamera1 + "externalForcedlyFrameOrientationBackCamera1: " + CameraVideoCapturer.CameraExternalControl.externalForcedlyFrameOrientationBackCamera1 + ", CameraExternalControl.isFrontMirrorCamera1: " + CameraVideoCapturer.CameraExternalControl.isFrontMirrorCamera1 + ", CameraExternalControl.isBackMirrorCamera1: " + CameraVideoCapturer.CameraExternalControl.isBackMirrorCamera1 + "externalForcedlyFrameOrientationFrontCamera2: " + CameraVideoCapturer.CameraExternalControl.externalForcedlyFrameOrientationFrontCamera2 + "externalForcedlyFrameOrientationBackCamera2: " + CameraVideoCapturer.CameraExternalControl.externalForcedlyFrameOrientationBackCamera2 + ", CameraExternalControl.isFrontMirrorCamera2: " + CameraVideoCapturer.CameraExternalControl.isFrontMirrorCamera2 + ", CameraExternalControl.isBackMirrorCamera2: " + CameraVideoCapturer.CameraExternalControl.isBackMirrorCamera2);
    }
}
