package app.player.listener;

import download.CloudFileTask;

/**
 * <b>功能描述：</b>播放器监听<br/>
 */
public interface PlayerEventListener {

	/**
	 * 任务事件
	 *
	 * @param task 任务
	 */
	void onTaskEvent(CloudFileTask task);
}
