package org.webrtc.haima;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import app.media.StatsReportGroup;
import java.lang.reflect.Method;
import java.util.ArrayList;

import k.NonNull2;
import org.zallenor.Logging;
import org.zallenor.RendererCommon;
import org.zallenor.SurfaceViewDsRenderer;
import org.zallenor.SurfaceViewRenderer;
import org.zallenor.TextureViewDsRenderer;
import org.zallenor.TextureViewRenderer;
import org.zallenor.VideoFrame;
import org.zallenor.VideoSink;
import org.zallenor.audio.WebRtcAudioTrack;
import org.webrtc.haima.audio.HmAudioManager;
import org.webrtc.haima.beans.CameraConfig;
import org.webrtc.haima.camera.HmCameraManager;
import org.webrtc.haima.minerix.RtcMinerixUtil;
import org.webrtc.haima.listeners.HmGSCallback;

public class HmRtcAdapterImpl
	implements
		AppRTCClient.SignalingEvents,
		PeerConnectionClient.PeerConnectionEvents,
		WebSocketSignalClient.IWebSocketSignalClientEvent {
	private static final String TAG;
	private static HmRtcAdapterImpl mInstance;
	private static Object mInstanceLock;
	private static HmMinerixEventRecorderCallback sgMinerixEventRecorderCallback;
	private Handler sMainHandler;

	private Object mStreamerCallbackLock = new Object();
	private HmStreamerCallback mStreamerCallback;
	private HmGSCallback gsCallback;

	private int owner;
	private long mFrameWidth;
	private long mFrameHeigh;

	private boolean isPlaying;
	private boolean isCalled;
	private boolean viewSwitchHappened;

	private String mGSUrl;

	private CameraConfig mCameraConfig;
	private SurfaceViewDsRenderer mSurfaceDsRenderer;
	private TextureViewDsRenderer mTextureDsRenderer;
	private TextureViewRenderer mTextureRenderer;
	private SurfaceViewRenderer mSurfaceRenderer;
	private ArrayList<String> weaklyNetworkReportList = new ArrayList<String>();

	private HmBandWidthController mHmBandWidthController;
	private HmFrameDelayInfo mFrameDelayInfo;
	private @NonNull2 PeerConnectionClient peerConnectionClient;

	
	HmRtcAdapterImpl myself = this;

	public void setHmStreamerCallback(HmStreamerCallback callback) {
		synchronized (mStreamerCallbackLock) {
			mStreamerCallback = callback;
			Logging.b(TAG, "setHmStreamerCallback - callback=" + callback);
		}
	}

	/**
	 * This only logs the call and always returns false.
	 */
	public boolean setLongParameter(String type, long parameter) {
		Logging.b(TAG, "setLongParameter type" + ((type == null) ? "null" : type) + "paramter:" + parameter);
		return false;
	}

	public boolean setParameter(String type, String parameter) {
		// Traffic-stats commands run whether or not a bandwidth controller exists, and they always
		// end in a false result.
		if (HmRtcParameterHelper.TrafficStats.IsMatched(type)) {
			if (!TextUtils.isEmpty(parameter))
				TrafficStatsHelper.executeCommand(parameter);
		} else {
			if (mHmBandWidthController != null
				&& !TextUtils.isEmpty(type)
				&& !TextUtils.isEmpty(parameter)) {
				if (HmBandWidthController.isMatchedModuleName(type)) {
					// Only this path can return true. The controller receives "type.parameter",
					// e.g. type "a" and parameter "b" give "a.b".
					return mHmBandWidthController.executeCommand(type + "." + parameter);
				}
			}
		}
		Logging.b(TAG, "setParameter type" + ((type == null) ? "null" : type) + "paramter:" + ((parameter == null) ? "null" : parameter));
		return false;
	}

	public void setSpeakerMute(boolean on) {
		WebRtcAudioTrack.N(on);
	}

	public void startAudioRecorder() {
		HmAudioManager.getInstance().startRecord();
	}

	public void startCameraCapture() {
		HmCameraManager.getInstance().startVideoSource();
	}

	public void stopAudioRecorder() {
		HmAudioManager.getInstance().stopRecord();
	}

	public void stopCameraCapture() {
		HmCameraManager.getInstance().stopVideoSource();
	}

	public void switchDisplayView() {
		// Each renderer pair is switched only when both of its views exist. viewSwitchHappened is
		// set even if neither pair was present.
		if (mSurfaceDsRenderer != null && mSurfaceRenderer != null) {
			mSurfaceDsRenderer.setVisibility(View.GONE);
			mSurfaceRenderer.setVisibility(View.VISIBLE);
			mSurfaceDsRenderer.setZOrderOnTop(true);
			Logging.b(TAG, "onSurfaceSwitch:mSurfaceRenderer");
			RtcMinerixUtil.recordEvent(13428,
				"onSurfaceSwitch:mSurfaceRenderer");
		}
		if (mTextureDsRenderer != null && mTextureRenderer != null) {
			mTextureDsRenderer.setVisibility(View.GONE);
			mTextureRenderer.setVisibility(View.VISIBLE);
			Logging.b(TAG, "@@@@onSurfaceSwitch:mTextureDsRenderer");
			RtcMinerixUtil.recordEvent(13428,
				"onSurfaceSwitch:mTextureDsRenderer");
		}
		viewSwitchHappened = true;
	}

	public void throwExceptionMsg(String content) {
		internalThrowExceptionMsg(content, true);
	}

	public void unRegisterPermissionHandler() {
		HmCameraWrapper.getInstance().unRegisterPermissionHandler();
	}

	public void uninitBandWidthController() {
		Logging.b("bw", "uninitBandWidthController");
		// Clearing the field makes setParameter stop routing bandwidth commands until a controller
		// is set again.
		if (mHmBandWidthController != null) {
			mHmBandWidthController.stop();
			mHmBandWidthController = null;
		}
	}

	public Object[] weaklyNetworkReportToArray() {
		// A batch is handed out only when reporting is enabled and at least 10 entries have built
		// up. Returning it clears the list, so each entry is returned once. Otherwise the result
		// is null, not an empty array.
		if (HmRtcGlobalConfig.rtcEnableWeaklyNetReport == true
			&& weaklyNetworkReportList.size() >= 10) {
			Object[] objReportArray = weaklyNetworkReportList.toArray();
			weaklyNetworkReportList.clear();
			return objReportArray;
		}
		return null;
	}

	public int x86SendLargeDataBlcok(byte[] data, PrivilinDataChannel.Listener listener) {
		// A result of -1 means there is no peer connection client to send through.
		if (peerConnectionClient == null) {
			return -1;
		}
		return peerConnectionClient.x86SendLargeDataBlcok(data, listener);
	}

	@Override
	public void onPeerConnectionStatsReady(StatsReportGroup reportGroup,
		Object call) {
		// stats from a replaced peer connection client are discarded
		if (peerConnectionClient != call) {
			RtcMinerixUtil.recordEvent(13586,
				"onPeerConnectionStatsReady,"
					+ "current:" + peerConnectionClient + "expired:" + call);
			return;
		}

		parseRTCStatsReport(reportGroup);
	}

	public static boolean isMinerixEventRecorderCallbackSet() {
		return (sgMinerixEventRecorderCallback != null);
	}

	public static void setMinerixEventRecorderCallback(HmMinerixEventRecorderCallback callback) {
		sgMinerixEventRecorderCallback = callback;
	}

	@NonNull2
	public HmFrameDelayInfo getFrameDelayInfo() {
		if (mFrameDelayInfo == null) {
			return null;
		}
		return mFrameDelayInfo;
	}

	public String getGSUrl() {
		return mGSUrl;
	}

	public int getOwner() {
		return owner;
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	@Override
	public void onIceConnected(Object call) {

	}

	@Override
	public void onIceDisconnected(Object call) {

	}

	public void registerGSCallback(HmGSCallback call) {
		gsCallback = call;
	}

	public void resetStreamInfo() {
		// Resolution goes back to 0x0 and isCalled is cleared, ready for the next stream.
		mFrameWidth = 0;
		mFrameHeigh = 0;
		isCalled = false;
	}

	public void setCameraConfig(CameraConfig cameraConfig) {
		this.mCameraConfig = cameraConfig;
	}

	public void setOwner(int owner) {
		this.owner = owner;
	}

	// Invokes a public single-String-argument method of the current instance by name.
	public static class HmCallbackRunnable implements Runnable {
		private String mMethodName;
		private String mParam;

		public HmCallbackRunnable(String methodName, String param) {
			mMethodName = methodName;
			mParam = param;
		}

		@Override
		public void run() {
			// The lookup and invoke both run under mInstanceLock. The target must be a public
			// method taking exactly one String. Errors are reported through throwExceptionMsg
			// rather than thrown.
			synchronized (mInstanceLock) {
				try {
					if (mInstance != null) {
						Method method = mInstance.getClass().getMethod(mMethodName, String.class);
						if (method != null) {
							method.invoke(mInstance, mParam);
						} else {
							mInstance.throwExceptionMsg("Exception, method: " + mMethodName
								+ " is not implement.");
						}
					} else {
						Logging.d(TAG, "HmRtcAdapterImpl instance is null, quit this runnable.");
					}
				} catch (Exception e) {
					mInstance.throwExceptionMsg("Exception, call: " + mMethodName
						+ ", " + e.toString());
				}
			}
		}
	}

	public class SignalV2ReleaseRunnable implements Runnable {
		private WebSocketRTCClient wsSocket;

		public SignalV2ReleaseRunnable(WebSocketRTCClient socket) {
			wsSocket = socket;
		}

		@Override
		public void run() {
			try {
				if (wsSocket != null) {
					wsSocket.disconnect();
					// Clearing the socket makes a second run of this runnable do nothing.
					wsSocket = null;
				}
			} catch (Exception e) {
				myself.throwExceptionMsg("Exception, call: SignalV2ReleaseRunnable, "
					+ e.toString());
			}
		}
	}


	public static class ProxyVideoSink implements VideoSink {
		private VideoSink target;
		private VideoSink targetDs;
		private boolean isFirst = true;
		private Handler sMainHandler;
		private Object lock = new Object();
		private HmOperationDelayReport operationDelayReport;

		@Override
		public void onFrame(VideoFrame frame) {
			synchronized (lock) {
				if (target == null) {
					Logging.b(TAG, "Dropping frame in proxy because target is null.");
					return;
				}

				if (targetDs != null) {
					// texture buffers without a valid texture id go to the ds sink
					if (frame.getBuffer() instanceof VideoFrame.TextureBuffer &&
						((VideoFrame.TextureBuffer) frame.getBuffer()).getTextureId() < 0) {
						targetDs.onFrame(frame);
						isFirst = true;
					} else {
						if (isFirst == true) {
							if (sMainHandler == null) {
								Logging.d(TAG, "Fatal error: sMainHandler is null when processRunOnUiThread.");
								RtcMinerixUtil.recordEvent(12200,
									"sMainHandler is null when onFrame");
								// The frame is dropped and isFirst stays true, so the next frame
								// retries the switch message.
								return;
							}
							Message msg = sMainHandler.obtainMessage(19);
							msg.obj = null;
							msg.setData(null);
							sMainHandler.sendMessage(msg);
							isFirst = false;
							Logging.b(TAG, "@@@@begin to switch");
						}
						target.onFrame(frame);
					}
				} else {
					target.onFrame(frame);
				}

			}
			// This runs outside the lock, and only positive frame delays are recorded.
			if (operationDelayReport != null && frame.e() > 0) {
				operationDelayReport.addOperationDelay(frame.e());
			}
		}

		public void setTarget(VideoSink target, VideoSink targetDs, Handler handler) {
			synchronized (lock) {
				this.target = target;
				this.targetDs = targetDs;
				// A new target pair re-arms isFirst, so the switch message is posted again for it.
				isFirst = true;
				sMainHandler = handler;
			}
		}

		public void setOperationDelayReport(HmOperationDelayReport report) {
			operationDelayReport = report;
		}
	}


	public class RenderEventCallback implements RendererCommon.RendererEvents {
		private RenderEventCallback() {}

		@Override
		public void onFirstFrameRendered() {
			Logging.b(TAG, "first video frame will be rendering");
		}

		@Override
		public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
			Logging.b(TAG, "Frame Resolution Changed:" + videoWidth + "x" + videoHeight);
			mFrameDelayInfo.setFrameWidthReceived(videoWidth);
			mFrameDelayInfo.setFrameHeightReceived(videoHeight);
			receiveFrameResolution(videoWidth, videoHeight);
		}
	}

}
