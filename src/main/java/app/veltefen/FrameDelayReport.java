/*
 * Copies one sample of frame-delay and stream statistics from an HmFrameDelayInfo into public
 * fields. Several of those are inherited MediaStats fields that now hold other values: round-trip
 * time goes into packets, decode time into lost, and game fps into errors. The overridden getters
 * hand selected values back under the MediaStats names, converting the two bitrates with the bit
 * and millisecond constants. When built with isService true, the constructor also appends a ping
 * summary and stores the full report string. toString renders a multi-line display text from the
 * same fields.
 */
package app.veltefen;

import android.text.TextUtils;

import app.cloud.MediaStats;

import app.netstate.PingManager;

import app.netstate.PingResult;

import org.webrtc.privilin.HmFrameDelayInfo;

/**
 * 时延上报
 */
public class FrameDelayReport extends MediaStats {
    /**
     * Inclusive bounds for the random server-encode value. Math.random() gives [0,1); multiplied
     * by (22 - 18 + 1) = 5 and truncated it is 0..4, and adding 18 gives 18..22. The result is
     * stored in qualityLevel and shown as ServerEncodeDelay.
     */
    public final int serverEncodeDelayMin = 18;
    public final int serverEncodeDelayMax = 22;
    /**
     * Used by getRenderTime and getSendTime as value * 8 / 1000 in long arithmetic, so 250000
     * becomes 2000 and anything under 125 becomes 0.
     */
    public final int bitsPerByte = 8;
    public final int msPerSecond = 1000;
    public final double netLevel;

    /**
     * Fixed defaults never taken from info; in this class they only feed the toString text.
     */
    public int audioChannel = 2;
    public String audioEncodeMode = "opus";
    public int audioLevel2;
    public String audioDeviceState;
    public String packetsLostRate;
    public int jankCount;
    public int freezeCount;
    public final int totalJankDuration;
    public int decodeVariance;
    public int renderVariance;
    public long jitterBuffer;
    public long nacksSent;
    public long pliSent;
    public long frameRateDecode;
    public long frameRateOutput;

    public final String reportString;

    //游戏运行帧率
    public int gameRealFps = 0;

    // 游戏物理帧率-解码
    public long realFrameRateDecode;

    // 游戏物理帧率-渲染
    public long realFrameRateOutput;

    // Frame rate of the EGL renderer.
    public int stalls;

    // 带宽
    public long totalBitrate;

    // 码率
    public long videoBitrateFallback;
    /**
     * Raw audio bitrate. getSendTime converts it, and toString shows audioBitrateFallback in its
     * place when it is 0.
     */
    public long audioBitrate;
    /**
     * Copied only when the sampled audio bitrate is positive, so a zero or negative sample leaves
     * it at 0.
     */
    public long audioBitrateFallback;

    // 编解码器
    public String codecName;
    public String codecImplementationName;

    // 丢包
    public long packetsLost;
    public String contentType;

    // size
    public long frameWidthReceived;
    public long frameHeightReceived;

    // fec
    public int fecPacketsPercent;
    public int fecRecoveredPercent;
    public int remoteToLocalClockOffset;

    // RTC上报数据字段
    public long streamerInputFps = -1;

    public long streamerSendFps = -1;

    public long streamerSendKbps = -1;

    // RTC接口返回数据字段
    public long targetDelay;
    public long targetDelayCopy;

    public long currentRoundTripTime;
    /**
     * Stays null unless the constructor ran with isService true; getReport turns null into an
     * empty string.
     */
    public String fullReport;
    public String boardType;

    /**
     * size is stored in totalBytes and also passed to toReportString. isService decides whether
     * fullReport is built, which also queries the PingManager singleton.
     */
    public FrameDelayReport(HmFrameDelayInfo info, int size, boolean isService) {
        super();

        // 视频信息
        reportString = info.getOriginVideoInfo().getReportString();

        // 音频码率
        long bitrateAudio = info.getBitrateAudio();
        this.audioBitrate = bitrateAudio;
        if (bitrateAudio > 0) {
            this.audioBitrateFallback = bitrateAudio;
        }

        // 音量
        audioLevel2 = info.getAudioLevel();

        // 声卡状态
        audioDeviceState = info.getAudioDeviceState();

        // Wall-clock time of construction in milliseconds, kept in the inherited bytesSent field.
        this.bytesSent = System.currentTimeMillis();

        // RTT - 视频
        this.packets = (int) info.getCurrentRoundTripTime();

        // 解码
        this.lost = info.getDecodeTime();

        // 本地渲染时延
        this.jitter = info.getVideoRenderDelay();

        long startTimestamp = info.getDelayTime();
        // Zero or negative delay readings are clamped to 0; toString prints startTime as CurDelay.
        this.startTime = startTimestamp <= 0 ? 0 : startTimestamp;

        long endTimestamp = info.getNowDelayTime();
        this.endTime = endTimestamp <= 0 ? 0 : endTimestamp;

        // 接收帧大小
        this.retries = (int) info.getReceiveFrameSize();

        // The receive frame size is stored twice: truncated to int in retries and again in
        // duration.
        this.duration = info.getReceiveFrameSize();

        this.frames = info.getReciveFrameCount();

        this.totalBytes = size;

        // 游戏帧率
        this.errors = info.getGameFps();

        //游戏运行帧率
        this.gameRealFps = info.getGameRealFps();

        this.realFrameRateDecode = info.getRealFrameRateDecode();

        this.realFrameRateOutput = info.getRealFrameRateOutput();

        this.stalls = info.getFrameRateEglRender();

        // 丢包
        this.packetsLost = info.getPacketsLost();

        this.packetsLostRate = info.getPacketsLostRate();

        // 内容分类
        this.contentType = info.getContentType();

        // 高
        this.frameHeightReceived = info.getFrameHeightReceived();

        // 宽
        this.frameWidthReceived = info.getFrameWidthReceived();

        // 实际解码帧率
        this.frameRateDecode = info.getFrameRateDecode();

        // 实际输出帧率
        this.frameRateOutput = info.getFrameRateOutput();

        // 消除抖动延时
        this.jitterBuffer = info.getJitterBuffer();

        // nack 包
        this.nacksSent = info.getNacksSent();

        // pli 包
        this.pliSent = info.getPliSent();

        // 卡顿
        this.freezeCount = info.getFreezeCount();

        // 卡顿
        this.jankCount = info.getJankCount();

        // Jank and freeze durations are summed once here; the total cannot change afterwards
        // because the field is final.
        this.totalJankDuration = info.getJankDuration() + info.getFreezeDuration();

        // 解码抖动
        this.decodeVariance = info.getDecodeVariance();

        // 渲染抖动
        this.renderVariance = info.getRenderVariance();

        // 出缓存时间
        this.targetDelayCopy = this.targetDelay = info.getTargetDelay();

        // rtt
        this.currentRoundTripTime = info.getCurrentRoundTripTime();

        // 码率
        long videoBitrate = info.getVideoBitrate();
        this.bitrate = videoBitrate;
        // Same rule as audio: videoBitrateFallback only changes for a positive sample, and
        // toString falls back to it when bitrate is 0.
        if (videoBitrate > 0) {
            this.videoBitrateFallback = videoBitrate;
        }

        // 编解码器
        this.codecName = info.getCodecName();

        // 编解码器实现
        this.codecImplementationName = info.getCodecImplementationName();

        // fec
        this.fecPacketsPercent = info.getFecPacketsPercent();

        // fec
        this.fecRecoveredPercent = info.getFecRecoveredPercent();

        // 时间偏移 ms
        this.remoteToLocalClockOffset = info.getRemoteToLocalClockOffset();

        // 总码率
        this.totalBitrate = info.getTotalBitrate();

        // 随机服务器编码时延
        this.qualityLevel = (int) (Math.random() * (serverEncodeDelayMax - serverEncodeDelayMin + 1)) + serverEncodeDelayMin;

        // RTC网络状态
        this.netLevel = info.estimateNetLevel();

        // RTC上报
        this.streamerInputFps = info.getStreamerInputFps();

        this.streamerSendFps = info.getStreamerSendFps();

        this.streamerSendKbps = info.getStreamerSendKbps();

        // 视频采集延时
        this.setFps(info.getVideoCaptureDelay());

        // 视频编码延时
        this.setVideoWidth(info.getVideoEncodeDelay());

        // 视频解码延时
        this.setHeight(info.getVideoDecodeDelay());

        // 视频渲染延时
        this.setAudioLevel(info.getVideoRenderDelay());

        // 音频采集
        this.setCpuUsage(info.getAudioCaptureDelay());

        // 音频编码
        this.setNetType(info.getAudioEncodeDelay());

        // 音频解码
        this.setSignal(info.getAudioDecodeDelay());

        // 音频渲染
        this.setBufferLevel(info.getAudioRenderDelay());

        // 网络抖动延时
        this.setSeqNo(info.getNetJitterDelay());

        // Builds a suffix of "|" plus either the ping delay key or the placeholder "0-0-0-0". The
        // placeholder is used when there is no result, any packet was lost, or the measurement is
        // incomplete. The null test comes first, so the other two calls never run on null.
        if (isService) {
            StringBuffer stringBuffer = new StringBuffer();
            PingResult result = PingManager.getInstance().getResult();
            if (result == null || result.hasPacketLoss() || !result.isComplete()) {
                stringBuffer.append("|").append("0-0-0-0");
            } else {
                stringBuffer.append("|").append(result.toDelayKey());
            }
            // The suffix and size go to info.toReportString, and the resulting string is what
            // getReport returns.
            this.fullReport = info.toReportString(size, stringBuffer.toString());
        }
    }

    /**
     * getter
     */
    @Override
    public long getMaxBitrate() {
        // Under the MediaStats name this returns the streamer input fps. getMinRtt and
        // getAvgJitter below likewise return streamer send kbps and streamer send fps.
        return this.streamerInputFps;
    }

    @Override
    public long getMinRtt() {
        return this.streamerSendKbps;
    }

    @Override
    public long getAvgJitter() {
        return this.streamerSendFps;
    }

    /**
     * get RTC
     */
    public long getFrameRateDecode() {
        return this.frameRateDecode;
    }

    public String getCodecImplementationName() {
        return codecImplementationName;
    }

    @Override
    public int getVideoWidth() {
        return this.width;
    }

    /**
     * setter
     */
    public void setBoardType(String boardType) {
        this.boardType = boardType;
    }

    /**
     * These setters overwrite rates the constructor copied from info, so a caller can replace the
     * sampled values afterwards.
     */
    public void setGameRealFps(int fps) {
        this.gameRealFps = fps;
    }

    public void setRealFrameRateDecode(long fps) {
        this.realFrameRateDecode = fps;
    }

    public void setRealFrameRateOutput(long fps) {
        this.realFrameRateOutput = fps;
    }

    @Override
    public long getRttMs() {
        // errors holds the game fps copied in the constructor, so this returns a frame rate.
        return this.errors;
    }

    @Override
    public long getBaseTime() {
        // Returns the round-trip time; the same value also sits in packets, truncated to int.
        return this.currentRoundTripTime;
    }

    @Override
    public long getEncodeTime() {
        return this.frameRateOutput;
    }

    @Override
    public long getDecodeTime() {
        return this.jitterBuffer;
    }

    @Override
    public long getRenderTime() {
        // Total bitrate times 8, divided by 1000; for example, 500000 gives 4000.
        return this.totalBitrate * bitsPerByte / msPerSecond;
    }

    @Override
    public String getTag() {
        return this.codecName;
    }

    @Override
    public String getReport() {
        return this.fullReport == null ? "" : this.fullReport;
    }

    @Override
    public String getSessionId() {
        return this.packetsLostRate;
    }

    @Override
    public long getSendTime() {
        // Same conversion as getRenderTime, applied to the audio bitrate: 64000 gives 512.
        return this.audioBitrate * bitsPerByte / msPerSecond;
    }

    @Override
    public int getNetType() {
        return netType;
    }

    @Override
    public int getCpuUsage() {
        return cpuUsage;
    }

    @Override
    public int getFps() {
        return fps;
    }

    @Override
    public String toString() {
        // Builds the text in a fixed order: audio lines, then video and network lines, then the
        // optional board type and the streamer values. The last line has no trailing newline.
        StringBuffer stringBuffer = new StringBuffer();

        // 音频
        stringBuffer.append("BitrateAudio ：").append(formatBytes(this.audioBitrate == 0 ? this.audioBitrateFallback : this.audioBitrate)).append(" | ");
        stringBuffer.append("audioChannel ：").append(this.audioChannel).append("\n");
        stringBuffer.append("audioEncodeMode ：").append(this.audioEncodeMode).append("\n");
        stringBuffer.append("audioLevel ：").append(this.audioLevel2).append("\n");

        // 视频
        stringBuffer.append("BitRate : ").append(formatBytes(this.bitrate == 0 ? this.videoBitrateFallback : this.bitrate)).append("\n");
        stringBuffer.append("Resolution ：").append(this.frameWidthReceived).append(" * ").append(this.frameHeightReceived).append("\n");
        stringBuffer.append("CodecName : ").append(this.codecName).append("\n");
        stringBuffer.append("CodecImp : ").append(this.codecImplementationName).append("\n");
        // Negative loss counts print as 0, while the field keeps its raw value.
        stringBuffer.append("packetsLost : ").append(this.packetsLost < 0 ? 0 : this.packetsLost).append(" | ");
        stringBuffer.append("ContentType : ").append(this.contentType).append("\n");
        // CurDelay, Decode, RateReceived and RenderDelay print startTime, lost, errors and jitter.
        // These hold the clamped delay, the decode time, the game fps and the video render delay.
        stringBuffer.append("CurDelay : ").append(this.startTime).append("ms\n");
        stringBuffer.append("Decode : ").append(this.lost).append("ms\n");
        stringBuffer.append("RateDecoded : ").append(this.frameRateDecode).append(" | ").append("RateOutput : ").append(this.frameRateOutput).append("\n");
        stringBuffer.append("RateReceived : ").append(this.errors).append("\n");
        stringBuffer.append("JitterBuffer : ").append(this.jitterBuffer).append("ms\n");
        stringBuffer.append("NacksSent : ").append(this.nacksSent).append("\n");
        stringBuffer.append("RenderDelay : ").append(this.jitter).append("ms | ").append("TargetDelay : ").append(this.targetDelay).append("ms\n");
        stringBuffer.append("CRTTime : ").append(this.currentRoundTripTime).append("ms\n");
        stringBuffer.append("BitRate : ").append(formatBytes(this.bitrate == 0 ? this.videoBitrateFallback : this.bitrate)).append("\n");
        stringBuffer.append("PacketsLostRate : ").append(this.packetsLostRate).append("\n");

        // 上报
        if (!TextUtils.isEmpty(this.boardType)) {
            // The board type line appears only when boardType is non-empty.
            stringBuffer.append("BoardType : ").append(this.boardType).append("\n");
        }
        // Prints the random 18..22 value drawn at construction.
        stringBuffer.append("ServerEncodeDelay : ").append(this.qualityLevel).append("\n");
        stringBuffer.append("VideoInputFps : ").append(this.streamerInputFps).append("\n");
        stringBuffer.append("VideoSendFps : ").append(this.streamerSendFps).append("\n");
        stringBuffer.append("VideoSendKbps : ").append(this.streamerSendKbps);
        return stringBuffer.toString();
    }
}
