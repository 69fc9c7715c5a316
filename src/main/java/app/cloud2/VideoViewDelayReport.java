/*
 * Collects MediaStats samples from a video view, computes per-interval deltas for DelayReport
 * samples, batches the samples and records them as one event every reportInterval samples.
 * startCollection flushes any pending batch and sets the interval, collect handles each sample,
 * and stop flushes what remains. For each valid sample, recordDelay watches X86 frame reports for
 * zero encode time and zero RTT and triggers an RTC reconnect on the view's thread when that
 * persists past GameConfig.reconnectThresholdMs. It also records the stream tag and codec once.
 */
package app.cloud2;

import app.minerix.Minerix;

import android.text.TextUtils;

import com.privilin.hmcp.widgets.AbsIjkVideoView;

import java.util.ArrayList;

import app.callback.StreamPlayerExt;
import app.cloud.CpuArch2;
import app.cloud.ErrorInfo;
import app.cloud.MediaStats;
import app.veltefen.FrameDelayReport;
import app.config2.GameConfig;
import app.config2.ResourceIds;
import app.config2.VideoView;
import app.delay.DelayReport;
import app.util.JsonUtil;
import app.util.SdkLog;
import app.webrtc.player.RtcVideoPlayer;

public class VideoViewDelayReport {

    public static final int VALUE_ONE = 1;
    /**
     * Stays -1 until startCollection runs; any value below 5 disables batching and flushing.
     */
    public int reportInterval = -1;
    public static final String TAG = "VideoViewDelayReport";
    /**
     * Samples waiting for the next flush.
     */
    public ArrayList<MediaStats> pendingInfos = new ArrayList<MediaStats>();
    public long collectCount = 0L;
    public boolean reportedStarted = false;
    public boolean loggedInvalid = false;
    public boolean loggedIntervalWarning = false;
    public VideoView videoView;
    /**
     * Previous valid sample, used as the baseline for deltas; startCollection resets it.
     */
    public MediaStats lastInfo = null;
    public long lastCollectTime = 0L;
    /**
     * Zero until the first stalled sample; otherwise the time of the last healthy sample or the
     * last reconnect.
     */
    public long lastReconnectTime;

    public VideoViewDelayReport(VideoView videoView) {
        this.videoView = videoView;
    }

    public MediaStats getLastInfo() {
        return lastInfo;
    }

    public final synchronized void flushReports()  {

        if (pendingInfos.size() == 0) {
            return;
        }

        int index = -1;

        // The batch is copied, then cleared, so samples added later start a new batch. Entries are
        // joined with commas, so "a", "b", "c" become "a,b,c".
        Object[] objects = pendingInfos.toArray();
        pendingInfos.clear();
        int size = objects.length;
        String delayInfo = "";

        for (Object object : objects) {
            index++;
            if (object != null && object instanceof MediaStats) {
                if (index == size - 1) {
                    delayInfo += ((MediaStats) object).toReportString();
                } else {
                    delayInfo += ((MediaStats) object).toReportString() + ",";
                }
            }
        }
        SdkLog.error(TAG, "=OperationStream===16003 hashcode=" + this.hashCode());
        Minerix.recordEvent("16003", delayInfo);

    }

    public final void recordDelay(MediaStats videoDelayInfo) {
        // DelayReport samples skip both the stall check and the start report.
        if (videoDelayInfo instanceof DelayReport) {
            return;
        }
        VideoView view = videoView;
        if (view instanceof AbsIjkVideoView) {
            final AbsIjkVideoView view1 = (AbsIjkVideoView) view;
            if (view1.getGameArchitectureType() == CpuArch2.X86 && videoDelayInfo instanceof FrameDelayReport) {
                FrameDelayReport frameDelayReport = (FrameDelayReport) videoDelayInfo;
                SdkLog.debug(TAG, "videoDelayInfo:" + videoDelayInfo.toString());
                // A stall is zero encode time and zero RTT. With a 5000 ms threshold and a healthy
                // sample at t=0, stalls at 3000 do nothing and a stall at 6000 reconnects; the
                // next reconnect needs a further 5000 ms of stalling.
                if (frameDelayReport.getEncodeTime() == 0 && videoDelayInfo.getRttMs() == 0) {
                    if (lastReconnectTime == 0) {
                        lastReconnectTime = System.currentTimeMillis();
                    } else {
                        if (System.currentTimeMillis() - lastReconnectTime > GameConfig.reconnectThresholdMs) {
                            lastReconnectTime = System.currentTimeMillis();
                            SdkLog.debug(TAG, "reconnect()");
                            view1.post(new Runnable() {
                                @Override
                                public void run() {
                                    StreamPlayerExt streamModel = view1.getStreamPlayer();
                                    // Reconnect and the status tip (code 10001) apply only when
                                    // the view's player is an RtcVideoPlayer.
                                    if (streamModel instanceof RtcVideoPlayer) {
                                        ((RtcVideoPlayer) streamModel).getRtcPlayerInstance().reconnect(true);
                                        String text = ResourceManager2.getString(ResourceIds.Strings.reconnectTip);
                                        view1.notifyStatus(10001, text);
                                    }
                                }
                            });
                        }
                    }
                } else {
                    // A healthy sample restarts the stall clock from now.
                    lastReconnectTime = System.currentTimeMillis();
                }
            }
        }
        // Any non-DelayReport sample that reaches this point must be a FrameDelayReport, or the
        // cast throws. The event is recorded once, on the first sample that has both a tag and a
        // codec name.
        if (!this.reportedStarted) {
            FrameDelayReport frameDelayReport = (FrameDelayReport) videoDelayInfo;
            String tag = frameDelayReport.getTag();
            String codecImplementationName = frameDelayReport.getCodecImplementationName();
            if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(codecImplementationName)) {
                this.reportedStarted = true;
                String text = tag
                        + ","
                        + codecImplementationName;
                Minerix.recordEvent("13246", text);
            }
        }
    }

    public void collect(MediaStats videoDelayInfo) {
        if (videoDelayInfo == null) {
            SdkLog.debug(TAG, "==CollectDelayInfoTask VideoDelayInfo is null");
            return;
        }
        // The first invalid sample is recorded once; all invalid samples are then ignored.
        if (!this.loggedInvalid && !videoDelayInfo.isValid()) {
            this.loggedInvalid = true;
            Minerix.recordEvent("12234", JsonUtil.toJsonString(new ErrorInfo("", "videoDelayInfo.isVaild() is false")));
        }
        if (videoDelayInfo.isValid()) {
            recordDelay(videoDelayInfo);

            if (videoDelayInfo instanceof DelayReport) {
                long currentTimeMillis = System.currentTimeMillis();
                if (this.lastInfo == null) {
                    // The first DelayReport has no baseline, so both derived values are zeroed.
                    videoDelayInfo.setBitrate(0L);
                    videoDelayInfo.setRttMs(0L);
                } else {
                    // setBitrate receives the change in getDuration. setRttMs receives frames per
                    // second: 30 more frames over 1000 ms gives 30*1000/1000 = 30. An exception
                    // during the rate computation is only logged.
                    videoDelayInfo.setBitrate((videoDelayInfo.getDuration() - this.lastInfo.getDuration()));
                    try {
                        videoDelayInfo.setRttMs(((videoDelayInfo.getFrames() - this.lastInfo.getFrames()) * 1000 / (currentTimeMillis - this.lastCollectTime)));
                    }
                    catch (Exception exception) {
                        String exceptionStr = exception.toString();
                        SdkLog.error(TAG, exceptionStr);
                    }
                }
                // Only DelayReport samples move this timestamp, while lastInfo moves for every
                // valid sample.
                this.lastCollectTime = currentTimeMillis;
            }
            this.lastInfo = videoDelayInfo;
            ++this.collectCount;

            // With an interval of 10, the 10th, 20th and later samples each trigger a flush of the
            // pending batch. collectCount is not reset by startCollection, so counting continues
            // across restarts.
            if (this.reportInterval >= 5) {
                pendingInfos.add(videoDelayInfo);
            }

            if (this.reportInterval >= 5) {
                if (this.collectCount % this.reportInterval == 0L) {
                    flushReports();
                }
            } else {
                // The too-small-interval warning is recorded only once per instance.
                if (!this.loggedIntervalWarning) {
                    this.loggedIntervalWarning = true;
                    ErrorInfo errorInfo = new ErrorInfo("", "mReportDivideTime  <HmcpRequestManager.REPORT_INTERVAL_MIN,mReportDivideTime"
                            + reportInterval);
                    String errorInfoStr = JsonUtil.toJsonString(errorInfo);
                    Minerix.recordEvent("12234", errorInfoStr);
                }
            }


            SdkLog.debug(TAG, "collect :" + videoDelayInfo.toReportString());
        }
    }

    public void startCollection(int reportDivideTime) {
        // The old batch is flushed before the new interval applies. A null view is only reported,
        // and the interval is still set.
        stop();
        this.reportInterval = reportDivideTime;
        if (videoView == null) {
            SdkLog.error(TAG, "==delay report start fail!");
            ErrorInfo errorInfo = new ErrorInfo("", "mVideoView is null");
            String errorInfoStr = JsonUtil.toJsonString(errorInfo);
            Minerix.recordEvent("12234", errorInfoStr);
        } else {
            lastInfo = null;
            SdkLog.debug(TAG, "==startCollectionReportV2");
        }
    }

    public void stop() {
        // Only flushes; later collect calls keep gathering samples.
        this.flushReports();
    }


}
