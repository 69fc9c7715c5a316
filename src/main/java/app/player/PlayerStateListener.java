/*
 * Callbacks a player raises on error, first frame, stop and release.
 */
package app.player;

/**
 * <b>功能描述：</b>提供播放器播放状态接口<br/>
 */
public interface PlayerStateListener {

	void onError();

	/**
	 * 播放器首帧回调
	 */
	void onFirstFrameArrival();

	void onPlayerRelease();

	void onPlayerStop();
}
