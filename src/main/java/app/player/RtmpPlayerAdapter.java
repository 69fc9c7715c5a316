/*
 * Adapts an RtmpPlayer to the StreamPlayerExt interface so the video view can drive an RTMP stream
 * through the same calls as other stream types. init must run first: it stores the view,
 * application context and request holder and creates the RtmpPlayer and CcallJava, and until then
 * many calls log an error through isRtmpPlayerNull and return a default. setConfig or accept
 * stores the stream url and key, which setVideoInfo, applyVideoInfo, setSecret, getSessionId and
 * getStreamingDomain read later. Many interface methods are empty or only log that RTMP lacks
 * support, and several data calls are handed to StreamControl helpers together with this adapter.
 */
package app.player;

import app.minerix.Minerix;

import app.callback.AuthResultListener;
import app.callback.JsonListener;
import app.callback.OperationDelayListener;
import app.callback.PlayerErrorListener;
import app.callback.RenderView;
import app.callback.StreamControl;
import app.callback.StreamPlayerExt;
import app.callback.StringListener;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewTreeObserver;

import app.cloud.AcceptInfo;
import app.cloud.IntWrapper;
import app.cloud.IntegerHolder;
import app.cloud.InputSettings;
import app.cloud.MediaStats;
import app.cloud.ResolutionInfo2;
import app.cloud.ResultWithRecord;
import app.cloud.SwitchStreamTypeData;

import app.cloud2.WsMessageSenderHolder;

import app.config2.GameConfig;
import app.config2.HmcpManager;


import app.delay.DelayReport;

import app.dns.DnsManager;

import app.util.RequestPolicy;
import app.util.NetworkUtil;
import app.util.SdkLog;

import com.alibaba.fastjson.JSON;
import com.privilin.hmcp.beans.FrameDelayInfo;
import com.privilin.hmcp.rtmp.widgets.RtmpPlayer;
import com.privilin.hmcp.rtmp.widgets.RtmpRenderView;
import com.privilin.hmcp.utils.CcallJava;
import com.privilin.hmcp.widgets.AbsIjkVideoView;

import androidx.annotation.RequiresApi;

import model.enums.SupportState;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.webrtc.privilin.PrivilinDataChannel;

import screen.orientation.OrientationMonitor;

import tv.privilin.ijk.media.player.IMediaPlayer;
import tv.privilin.ijk.media.player.IjkMediaPlayer;

/**
 * <b>功能描述：</b>贴图RTMP播放器<br/>
 */
@SuppressWarnings({"unused", "RedundantSuppression"})
public class RtmpPlayerAdapter implements StreamPlayerExt {

	public static final String TAG = "f";

	/**
	 * HMCP SDK顶级图层
	 */
	public AbsIjkVideoView videoView;
	// Created by init; stays null until init succeeds, which is what isRtmpPlayerNull guards
	// against.
	public RtmpPlayer rtmpPlayer;
	public Context context;
	public WsMessageSenderHolder request;
	public String streamUrl;
	public String streamKey;
	// Read only by getClockDiffVideoLatencyInfo to take the current frame delay info.
	public CcallJava callJava;

	@Override
	public int getStreamType() {
		return 0;
	}

	@Override
	public void init(Context context, AbsIjkVideoView ijkVideoView, WsMessageSenderHolder hmcpRequest) {
		// Any null argument aborts before a field is touched, so state from an earlier successful
		// init stays in place.
		if (context == null || ijkVideoView == null || hmcpRequest == null) {
			String msg = "init fail, context is " + context + " ijkVideoView is " + ijkVideoView + " hmcpRequest is " + hmcpRequest;;
			SdkLog.error(TAG, msg);
			Minerix.recordEvent("12200", msg);
			return;
		}
		this.videoView = ijkVideoView;
		this.context = context.getApplicationContext();
		this.request = hmcpRequest;
		// The player is built and initialised with the context as passed, while the field keeps
		// its application context.
		rtmpPlayer = new RtmpPlayer(context, ijkVideoView, request);
		callJava = new CcallJava();
		rtmpPlayer.init(context);
	}

	@Override
	public void reportEvent(String eventId, int code, String tag0, String tag1) {
		SdkLog.debug(TAG, "rtmp不支持");
	}

	@Override
	public boolean isPlaying() {
		if (isRtmpPlayerNull()) {
			return false;
		}
		return rtmpPlayer.isPlaying();
	}

	@Override
	public void stopPlay() {
		if (isRtmpPlayerNull()) {
			return;
		}
		// Unlike the two-flag overload, this form releases the player instead of stopping it.
		rtmpPlayer.release();
	}

	@Override
	public void stopPlay(boolean keepRender, boolean keepAudio) {
		if (isRtmpPlayerNull()) {
			return;
		}
		rtmpPlayer.stopPlay(keepRender, keepAudio);
	}

	@Override
	public void pause() {
		SdkLog.debug(TAG, "rtmp不支持");
	}

	@Override
	public void resume() {
		if (isRtmpPlayerNull()) {
			return;
		}
		rtmpPlayer.resume();
	}

	@Override
	public boolean canHandle(ResultWithRecord resWrapper) {
		if (resWrapper == null) {
			return false;
		}
		// Only a wrapper whose data has non-empty name, url and path counts as playable here.
		InputSettings settings = resWrapper.data;
		if (settings == null) {
			return false;
		}
		return !TextUtils.isEmpty(settings.name) && !TextUtils.isEmpty(settings.url) && !TextUtils.isEmpty(settings.path);
	}

	@Override
	public void setSpeed(int speed) {

	}

	@Override
	public void reset() {
	}

	@Override
	public void setSecret(String secret) {
		// Requires streamUrl from setConfig or accept. Without settings, the ping test and
		// diagnosis run with empty and zero defaults.
		if (TextUtils.isEmpty(streamUrl)) {
			return;
		}
		// The secret is parsed as a JSON ResultWithRecord; its data supplies the STUN timeout and
		// ping settings.
		ResultWithRecord resultWrapper = JSON.parseObject(secret, ResultWithRecord.class);
		InputSettings settings = resultWrapper.data;
		int STUNTimeout = 0, pingCount = 0, pingInterval = 0;
		String pingIP = "";
		if (settings != null) {
			STUNTimeout = settings.stunTimeout;
			pingIP = settings.pingIp;
			pingCount = settings.pingCount;
			pingInterval = settings.pingInterval;
		}
		// The ping test starts before the network diagnosis, and both get a null listener.
		HmcpManager.getInstance().startPingTest(pingIP, pingCount, pingInterval, null);
		HmcpManager.getInstance().startNetDiagnosis(context, streamUrl, STUNTimeout, null);
	}

	@Override
	public void unlock() {
		if (isRtmpPlayerNull()) {
			return;
		}
		rtmpPlayer.unlock();
	}

	@Override
	public void reconnect() {

	}

	@Override
	public Bitmap getShortcut() {
		if (isRtmpPlayerNull()) {
			return null;
		}
		return rtmpPlayer.getShortcut();
	}

	@Override
	public boolean sendData2(byte[] data) {
		// Sending goes through StreamControl with this adapter, not through the RTMP player.
		return StreamControl.sendBytes(this, data);
	}

	@Override
	public void begin() {

	}

	@Override
	public boolean isReady() {
		return false;
	}

	@Override
	public RenderView getRenderView() {
		if (isRtmpPlayerNull()) {
			return null;
		}
		return rtmpPlayer.getRenderView();
	}

	@Override
	public boolean setAutoPlay(boolean autoPlay) {
		return StreamControl.setPaused(this, autoPlay);
	}

	@Override
	public boolean isBuffering() {
		return false;
	}

	@Override
	public void seekTo(int time) {
		// The int argument is applied as the render view's video rotation, then a one-shot layout
		// listener compares the render view's size with the video view's show size.
		if (rtmpPlayer == null) {
			return;
		}
		RtmpRenderView renderView = rtmpPlayer.getRenderView();
		if (renderView == null) {
			return;
		}
		// The listener is added before the rotation change so it sees the layout pass started by
		// requestLayout below.
		renderView.getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			@RequiresApi(api = 16)
			public void onGlobalLayout() {
				// If the video view is null the listener returns before removing itself, so it
				// stays registered and runs on the next layout.
				if (renderView == null || RtmpPlayerAdapter.getVideoView(RtmpPlayerAdapter.this) == null) {
					return;
				}
				int width = renderView.getView().getWidth();
				int height = renderView.getView().getHeight();
				int videoWidth = RtmpPlayerAdapter.getVideoView(RtmpPlayerAdapter.this).getShowWidth();
				int videoHeight = RtmpPlayerAdapter.getVideoView(RtmpPlayerAdapter.this).getShowHeight();
				SdkLog.debug(OrientationMonitor.TAG, "onGlobalLayout: " + width + "; " + height + "-----" + videoWidth + "; " + videoHeight);
				// Another layout is requested only on a mismatch, for example render view
				// 1080x1920 against a show size of 1920x1080 after a rotation.
				if (videoWidth != width || videoHeight != height) {
					SdkLog.debug(OrientationMonitor.TAG, "onGlobalLayout: request layout");
					renderView.requestLayout();
				}
				// Removing itself makes the check run once per call.
				renderView.getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
		renderView.setVideoRotation(time);
		renderView.requestLayout();
	}

	@Override
	public int getState() {
		// Without a player, state 0 is reported.
		if (isRtmpPlayerNull()) {
			return 0;
		}
		return rtmpPlayer.getPlayerState();
	}

	@Override
	public void flush() {

	}

	@Override
	public void cancelPending() {

	}

	@Override
	public String getStreamProtocol() {
		return null;
	}

	@Override
	public void prepareStart() {
		// Preparation is delegated to StreamControl.release with this adapter.
		StreamControl.release(this);
	}

	@Override
	public void setRender() {
		if (isRtmpPlayerNull()) {
			return;
		}
		// The render type is read from the HmcpManager singleton each time this is called.
		rtmpPlayer.setRenderType(HmcpManager.getInstance().getRenderType());
	}

	@Override
	public void setOptions(HashMap<String, String> params) {
		// No null guard, so init must have created the player before options are set.
		rtmpPlayer.setOptions(params);
	}

	@Override
	public int writeData(byte[] data, PrivilinDataChannel.Listener listener) {
		return StreamControl.sendBytesWithListener(this, data, listener);
	}

	@Override
	public void onAttachedToWindow() {

	}

	@Override
	public void onDetachedFromWindow() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void mute() {
		if (isRtmpPlayerNull()) {
			return;
		}
		rtmpPlayer.setMute(true);
	}

	@Override
	public SwitchStreamTypeData createTask(int targetStreamType, InputSettings playData) {
		SwitchStreamTypeData wrapper = new SwitchStreamTypeData();
		// The request holder from init supplies the cloud id, so this needs a prior init.
		wrapper.cloudId = this.request.getCloudId();
		// The task type is fixed to "WEBRTC", and the requested stream type goes into apkType.
		wrapper.type = "WEBRTC";
		wrapper.apkType = targetStreamType;
		wrapper.playData = playData;
		return wrapper;
	}

	/**
	 * RTMP流关闭sei
	 */
	@Override
	public void restoreState(Bundle bundle) {
		if (bundle != null) {
			// A bundle without a streamType key counts as RTMP and gets sei set to 0; other types
			// are left untouched.
			String streamType = bundle.getString("streamType", "RTMP");
			if ("RTMP".equals(streamType)) {
				bundle.putInt("sei", 0);
			}
		}
	}

	@Override
	public void setHmFrameCallback(StringListener callback) {

	}

	@Override
	public void setOperationDelayCallback(OperationDelayListener listener) {

	}

	@Override
	public void setHmStreamerIPCallback(JsonListener listener) {

	}

	@Override
	public void setTag(String tag) {

	}

	@Override
	public SupportState transform(SupportState state) {
		// The support state passes through unchanged.
		return state;
	}

	@Override
	public void setUrl(String shareDataChanel) {

	}

	@Override
	public void dispose() {
		if (isRtmpPlayerNull()) {
			return;
		}
		rtmpPlayer.dispose();
	}

	public void reportStatistics(int fpsPeriod, int bandWidthPeriod, int bandWidthPeak, int decodeTimePeriod) {
		// Statistics start only when the fps and bandwidth values are non-negative; the decode
		// period is not checked.
		if (fpsPeriod < 0 || bandWidthPeriod < 0 || bandWidthPeak < 0) {
			return;
		}
		// This is a static call on IjkMediaPlayer, so it is not tied to this adapter's player
		// instance.
		IjkMediaPlayer.native_startStastics(fpsPeriod, bandWidthPeriod, bandWidthPeak, decodeTimePeriod);
	}

	@Override
	public void pauseRender() {
		if (videoView == null) {
			return;
		}
		boolean networkAvailable = NetworkUtil.isNetworkConnected(context);
		// The timeout is given in milliseconds, for example 10 retry seconds become 10000,
		// together with the current network state.
		videoView.refreshStoken(GameConfig.retryTimeoutSeconds * 1000, "MediaPlayer onError", true, networkAvailable);
	}

	@Override
	public void setVideoInfo(IntegerHolder obj) {
		// Async: playback starts in the callback after conversion. Sync: conversion completes
		// before startRtmpPlay. Both use the url and key from setConfig or accept.
		if (DnsManager.getInstance().openAsyncParser) {
			SdkLog.debug(TAG, "convertVideoAndAudioPathASync start");
			// The conversion callback takes obj along so playback starts with the same holder once
			// conversion finishes.
			rtmpPlayer.convertVideoAndAudioPathAsync(streamUrl, streamKey, () -> applyConvertedPath(obj));
		} else {
			SdkLog.debug(TAG, "convertVideoAndAudioPathSync start");
			rtmpPlayer.convertVideoAndAudioPathSync(streamUrl, streamKey);
			videoView.startToPlay(obj);
		}
	}

	/**
	 * 地址转换完成后开始播放
	 */
	public final void applyConvertedPath(IntegerHolder obj) {
		// The final step of the async branch of setVideoInfo.
		videoView.startToPlay(obj);
	}

	@Override
	public void setConfig(InputSettings playData) {
		if (playData == null) {
			return;
		}
		// The input's name becomes streamUrl and its url becomes streamKey; a null input keeps the
		// previous values.
		streamUrl = playData.name;
		streamKey = playData.url;
	}

	@Override
	public boolean accept(AcceptInfo info) {
		// Both values are overwritten every time, and any info is accepted.
		streamUrl = info.streamUrl;
		streamKey = info.streamKey;
		return true;
	}

	@Override
	public void setHeaders(Map<String, List<ResolutionInfo2>> headers) {
		if (videoView == null) {
			return;
		}
		// Only the list under the "RTMP" key is passed on; a missing key passes null.
		videoView.setResolutionList(headers.get("RTMP"));
	}

	@Override
	public String getStreamUrl() {
		if (isRtmpPlayerNull()) {
			return null;
		}
		return rtmpPlayer.getStreamUrl();
	}

	@Override
	public ResolutionInfo2 findRoute(List<ResolutionInfo2> routes, String targetResolution, String streamType) {
		if (isRtmpPlayerNull()) {
			return null;
		}
		return rtmpPlayer.findRoute(routes, targetResolution, streamType);
	}

	@Override
	public void setListener(PlayerErrorListener listener) {
		if (isRtmpPlayerNull()) {
			return;
		}
		rtmpPlayer.setListener(listener);
	}

	@Override
	public boolean checkConfig(InputSettings config) {
		if (videoView == null || config == null) {
			return false;
		}
		// The match is exact and case-sensitive; the result is also written to checkPassed when
		// the fen info exists.
		boolean result = "RTMP".equals(config.host);
		if (videoView.getVelteFenInfo() != null) {
			videoView.getVelteFenInfo().checkPassed = result;
		} else {
			SdkLog.debug(TAG, "velteFenInfo == null,can't set ijkVideoView.getVelteFenInfo().isMatchStreamType");
		}
		return result;
	}

	@Override
	public void close() {
		if (videoView == null) {
			return;
		}
		// Closing only notifies the video view of a clock difference update.
		videoView.onClockDiffUpdated();
	}

	@Override
	public boolean hasSurface() {
		// Surface readiness is answered by StreamControl for this adapter.
		return StreamControl.isReady(this);
	}

	@Override
	public void setLooping(boolean looping) {
		SdkLog.debug(TAG, "rtmp不支持");
	}

	@Override
	public void release() {
		if (isRtmpPlayerNull()) {
			return;
		}
		rtmpPlayer.release();
	}

	@Override
	public void releaseNotStop() {
		if (isRtmpPlayerNull()) {
			return;
		}
		// releaseNotStop and stop perform the same release as release().
		rtmpPlayer.release();
	}

	@Override
	public void stop() {
		if (isRtmpPlayerNull()) {
			return;
		}
		rtmpPlayer.release();
	}

	@Override
	public String getSessionId() {
		// The single-argument URLEncoder.encode uses the platform default charset; characters such
		// as ':' and '/' come back as %3A and %2F, and an unset url gives an empty string.
		return URLEncoder.encode(streamUrl == null ? "" : streamUrl);
	}

	public boolean isRtmpPlayerNull() {
		// Every failed check logs and records an event, so each guarded call made before init adds
		// one log line and one event.
		if (rtmpPlayer == null) {
			SdkLog.error(TAG, "rtmpPlayer is null");
			Minerix.recordEvent("12200", "rtmpPlayer is null");
			return true;
		}
		return false;
	}

	@Override
	public String getStreamingDomain() {
		if (!TextUtils.isEmpty(streamUrl)) {
			try {
				// Gives the host part of the stored url, or null when it has none or parsing
				// throws.
				return Uri.parse(streamUrl).getHost();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	@Override
	public boolean getVideoLatency() {
		// Reports true only when the request policy's diff time is exactly 0.
		return RequestPolicy.getInstance().getDiffTime() == 0;
	}

	@Override
	public void applyVideoInfo(IntegerHolder obj) {
		if (isRtmpPlayerNull()) {
			return;
		}
		// obj is not used; playback restarts with the url and key stored by setConfig or accept.
		rtmpPlayer.restartPlay(streamUrl, streamKey);
	}

	public RtmpPlayer getRtmpPlayer() {
		return rtmpPlayer;
	}

	/**
	 * 获取播放器实例
	 */
	@Override
	public IMediaPlayer buildReport(boolean flag) {
		if (isRtmpPlayerNull()) {
			return null;
		}
		// The flag is passed through to pick which media player the RTMP player returns.
		return rtmpPlayer.getMediaPlayer(flag);
	}

	@Override
	public void onFirstFrameArrival() {
		if (videoView == null) {
			return;
		}
		// The periods come from the video view; reportStatistics drops them if any of the first
		// three is negative.
		reportStatistics(videoView.getFpsPeriod(), videoView.getBandwidthPeriod(), videoView.getBandwidthPeak(), videoView.getDecodeTimePeriod());
	}

	@Override
	public MediaStats getClockDiffVideoLatencyInfo() {
		// Returns null without a request holder, with a diff time of 0, or without a video view.
		if (request == null || RequestPolicy.getInstance().getDiffTime() == 0 || videoView == null) {
			return null;
		}
		FrameDelayInfo frameDelayInfo = callJava.getFrameDelayInfoNow();
		SdkLog.debug(TAG, "frameDelayInfo :" + frameDelayInfo);
		DelayReport delayReport = new DelayReport(frameDelayInfo);
		// Fps is total fps divided by the period, for example 300 over a period of 5 gives 60; a
		// period of 0 or less leaves fps unset.
		if (videoView.getFpsPeriod() > 0) {
			delayReport.setFps(videoView.getPlayerFps() / videoView.getFpsPeriod());
		}
		// Bitrate is computed the same way from the bandwidth period.
		if (videoView.getBandwidthPeriod() > 0) {
			delayReport.setBitrate(videoView.getPlayerBitRate() / videoView.getBandwidthPeriod());
		}
		delayReport.setDecodeMode(videoView.decodeMode);
		return delayReport;
	}

	public static AbsIjkVideoView getVideoView(RtmpPlayerAdapter adapter) {
		// Lets the layout listener in seekTo reach the current video view at the time it runs.
		return adapter.videoView;
	}

	@Override
	public void attach(IntWrapper obj, AuthResultListener colorModeChangeCallback) {
		SdkLog.debug(TAG, "set color mode fail, RTMP is not support");
		// Color mode is never applied for RTMP; the callback, if given, always gets false with the
		// reason.
		if (colorModeChangeCallback != null) {
			colorModeChangeCallback.onAuthResult(false, "set color mode fail, RTMP is not support");
		}
	}

	public void resumePlay() {
		if (isRtmpPlayerNull()) {
			return;
		}
		// Calls the player's resumePlay, which differs from resume() above.
		rtmpPlayer.resumePlay();
	}
}
