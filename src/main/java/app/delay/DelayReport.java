/*
 * Builds a delay report from a FrameDelayInfo and the RequestPolicy singleton, storing every
 * figure in fields inherited from MediaStats. Loss, jitter, retries, duration and frame counts
 * come from the info object. Average delay, game frame rate and ping-pong delay come from
 * RequestPolicy. Both delay figures are measured against RequestPolicy's diff time and raised when
 * they are under 10 ms.
 */
package app.delay;

import com.privilin.hmcp.beans.FrameDelayInfo;

import app.util.RequestPolicy;
import app.util.SdkLog;

import app.cloud.MediaStats;

public class DelayReport extends MediaStats {
    /**
     * Defaults to 1, which toString labels as hardware decoding; 0 is software decoding.
     */
    public int decodeMode = 1;

    public int getDecodeMode() {
        return decodeMode;
    }

    public void setDecodeMode(int decodeMode) {
        this.decodeMode = decodeMode;
    }

    public DelayReport(FrameDelayInfo info) {
        // bytesSent holds the time of construction in epoch milliseconds.
        bytesSent = System.currentTimeMillis();
        packets = RequestPolicy.getInstance().getAvgDelay();
        lost = info.getLost();
        jitter = info.getJitter();

        // Values below 10 ms are calibrated with half of the ping-pong delay
        long delayMs =info.getDelayTime(RequestPolicy.getInstance().getDiffTime());
        if(delayMs < 10 ){
            // For example, a delayMs of 4 with a ping-pong delay of 30 gives startTime 4 + 15 =
            // 19, while a delayMs of 10 or more is kept as it is.
            startTime = delayMs  + (RequestPolicy.getInstance().getPingPongDelay() / 2)   ;
            SdkLog.info("DebugDelayReport"," 感知延迟 delayMs = "+ delayMs + " & 校准后 = "+startTime );
        }else{startTime = delayMs  ;}

        int frameDelay =info.getFrameDelay(RequestPolicy.getInstance().getDiffTime()) ;
        // The per-frame delay gets the same lift and is stored in endTime.
        if(frameDelay < 10 ){
            endTime =  frameDelay + (RequestPolicy.getInstance().getPingPongDelay()/2) ;
            SdkLog.info("DebugDelayReport"," 感知延迟 delayMs = "+ frameDelay + " & 校准后 = "+endTime );
        }else{endTime = frameDelay ;}


        retries = info.getRetries();
        duration = info.getDuration();
        frames = info.getFrames();
        errors = RequestPolicy.getInstance().getGamePtsFps();
        totalBytes = RequestPolicy.getInstance().getPingPongDelay();
    }

    @Override
    public String getSessionId() {
        return "";
    }

    @Override
    public String toString() {
        // Shows packets, startTime and decodeMode as set here, plus rttMs and bitrate as held by
        // MediaStats.
        return "\n网络耗时 ：" + packets + "ms" + "\n客户端帧率 ：" + rttMs + "帧" + "\n单帧延迟 ：" + startTime + "ms" + "\n解码类型(1硬解0软解) ：" + decodeMode + "\n客户端带宽 ：" + formatBytes(bitrate);
    }
}
