/*
 * Parses a cloud config text of key:value fields into per-stage delay tuning values for audio,
 * video and network stages, and scales packet delays with them in calculateParameters.
 * parseAVDelayCloudConfig is the entry point: loadData parses the text (disabled by default),
 * extractValue copies the raw strings, and then, while the config is enabled, each
 * "threshold-salt" stage string is parsed into the caller's AVDelayTuneValue. A malformed stage
 * value turns the config off, and later stages are then skipped. The final enable flag, debug flag
 * and capture-to-decoded threshold are written into the caller's AVDelayParameters.
 */
package org.webrtc.privilin;

import android.text.TextUtils;

import ixretra.ConfigParser;

import org.zallenor.Logging;
import org.webrtc.privilin.minerix.RtcMinerixUtil;

public class HmAVDelayCloudConfig extends HMRTConfig
{
    private static final String TAG = "HmAVDelayCloudConfig";
    private static final String AUDIO_CAPTURE = "a_cap";
    private static final String AUDIO_ENCODE = "a_enc";
    private static final String AUDIO_DECODE = "a_dec";
    private static final String AUDIO_PLAY = "a_play";
    private static final String VIDEO_CAPTURE = "v_cap";
    private static final String VIDEO_ENCODE = "v_enc";
    private static final String VIDEO_DECODE = "v_dec";
    private static final String VIDEO_PLAY = "v_play";
    private static final String NET_LOSS = "n_loss";
    private static final String NET_JITTER = "n_jitter";
    private static final String DEBUG_LOG = "debug_log";
    private static final String VIDEO_CAP_TO_DECODED = "n_cap_to_decoded";

    private static final String HMRTC_KEY = "hm_rtc_av_delay_sdk";
    private static final Boolean DEFAULT_ENABLE = false;
    /**
     * Evaluates to "enable:0". loadData uses it when the cloud data is null, so the feature stays
     * off unless the cloud text turns it on.
     */
    private static final String DEFAULT_CFG = "enable" + ":" + ((DEFAULT_ENABLE) ? "1" : "0");

    private String mAudioCapture;
    private String mAudioEncode;
    private String mAudioDecode;
    private String mAudioPlay;
    private String mVideoCapture;
    private String mVideoEncode;
    private String mVideoDecode;
    private String mVideoPlay;
    private String mNetLoss;
    private String mNetJitter;
    private String mDebugLog;
    private String mCapToDecoded;
    /**
     * Lets GetParameters record at most one parse-problem event per instance; nothing resets it.
     */
    private boolean hasMineRixRecorded;

    /**
     * A value of -1 in either field means the stage is not configured, and calculateParameters
     * then returns the delay unchanged.
     */
    public static class AVDelayTuneValue
    {
        public int maxThreshold;
        public int saltValue;

        public AVDelayTuneValue()
        {
            maxThreshold = -1;
            saltValue = -1;
        }

        public void reset()
        {
            maxThreshold = -1;
            saltValue = -1;
        }
    }

    public static class AVDelayParameters
    {
        public boolean isDebugLog;
        public boolean enable;
        public AVDelayTuneValue mAudioCaptureParameters;
        public AVDelayTuneValue mAudioEncodeParameters;
        public AVDelayTuneValue mAudioDecodeParameters;
        public AVDelayTuneValue mAudioPlayParameters;
        public AVDelayTuneValue mVideoCaptureParameters;
        public AVDelayTuneValue mVideoEncodeParameters;
        public AVDelayTuneValue mVideoDecodeParameters;
        public AVDelayTuneValue mVideoPlayParameters;
        public AVDelayTuneValue mNetLossParameters;
        public AVDelayTuneValue mNetJitterParameters;

        /**
         * The default 5 matches the "5" that extractValue falls back to when the key is missing.
         */
        public int videoFromCapToDecodedThreshold;

        public AVDelayParameters()
        {
            mAudioCaptureParameters = new AVDelayTuneValue();
            mAudioEncodeParameters = new AVDelayTuneValue();
            mAudioDecodeParameters = new AVDelayTuneValue();
            mAudioPlayParameters = new AVDelayTuneValue();
            mVideoCaptureParameters = new AVDelayTuneValue();
            mVideoEncodeParameters = new AVDelayTuneValue();
            mVideoDecodeParameters = new AVDelayTuneValue();
            mVideoPlayParameters = new AVDelayTuneValue();
            mNetLossParameters = new AVDelayTuneValue();
            mNetJitterParameters = new AVDelayTuneValue();
            enable = false;
            isDebugLog = false;
            videoFromCapToDecodedThreshold = 5;
        }

        public void reset()
        {
            mAudioCaptureParameters.reset();
            mAudioEncodeParameters.reset();
            mAudioDecodeParameters.reset();
            mAudioPlayParameters.reset();
            mVideoCaptureParameters.reset();
            mVideoEncodeParameters.reset();
            mVideoDecodeParameters.reset();
            mVideoPlayParameters.reset();
            mNetLossParameters.reset();
            mNetJitterParameters.reset();
            enable = false;
            isDebugLog = false;
            videoFromCapToDecodedThreshold = 5;
            Logging.d(TAG, "isDebugLog reset:" + isDebugLog);
        }
    }

    public HmAVDelayCloudConfig()
    {
        super(DEFAULT_ENABLE);
    }

    /**
     * Reads from the mParser field, not from the argument, so it must run after loadData. Missing
     * stage keys become "", debug_log becomes "0" and the capture-to-decoded key becomes "5".
     */
    private void extractValue(ConfigParser parser)
    {
        mAudioCapture = mParser.getString(AUDIO_CAPTURE, "");
        mAudioEncode = mParser.getString(AUDIO_ENCODE, "");
        mAudioDecode = mParser.getString(AUDIO_DECODE, "");
        mAudioPlay = mParser.getString(AUDIO_PLAY, "");
        mVideoCapture = mParser.getString(VIDEO_CAPTURE, "");
        mVideoEncode = mParser.getString(VIDEO_ENCODE, "");
        mVideoDecode = mParser.getString(VIDEO_DECODE, "");
        mVideoPlay = mParser.getString(VIDEO_PLAY, "");
        mNetLoss = mParser.getString(NET_LOSS, "");
        mNetJitter = mParser.getString(NET_JITTER, "");
        mDebugLog = mParser.getString(DEBUG_LOG, "0");
        mCapToDecoded = mParser.getString(VIDEO_CAP_TO_DECODED, "5");
    }

    /**
     * Does nothing once the config is disabled, so after the first failure the remaining stages
     * keep their old values. A null or empty value only logs a warning and leaves the stage at its
     * current values. The search for '-' starts at index 1, so a leading minus sign on the
     * threshold is not taken as the separator: "-5-10" splits at index 2 into "-5" and "10", and
     * the negative threshold then disables the config.
     */
    public void GetParameters(String name, String value, AVDelayTuneValue parameter)
    {
        if (isEnable())
        {
            if (value == null || value.isEmpty() || parameter == null)
            {
                Logging.w(TAG, name + ": input is null or empty");
            }
            else
            {
                int pos = value.indexOf("-", 1);
                Logging.d(TAG, "pos:" + pos);
                if (pos < 0)
                {
                    Logging.w(TAG, "can not find Separator between maxThreshold and saltValue");
                    setEnable(false);
                    if (!hasMineRixRecorded)
                    {
                        RtcMinerixUtil.recordEvent(13339,
                                HMRTC_KEY + ": can not find Separator between maxThreshold and saltValue:name:" + name + "," + "value:" + value);
                        hasMineRixRecorded = true;
                    }
                    return;
                }

                // Example: "200-50" has the separator at index 3, giving threshold "200" and salt
                // "50". Non-numeric parts make Integer.parseInt throw NumberFormatException, which
                // is handled by the catch in parseAVDelayCloudConfig.
                String threshold = value.substring(0, pos);
                String salt = value.substring(pos + 1);
                int firstValue = Integer.parseInt(threshold);
                if (firstValue < 0)
                {
                    Logging.w(TAG, "maxThreshold(" + firstValue + ") of " + name + " is not a non-negative integer");
                    setEnable(false);
                    if (!hasMineRixRecorded)
                    {
                        RtcMinerixUtil.recordEvent(13339,
                                HMRTC_KEY + ":maxThreshold(" + firstValue + ") of " + name + " is not a non-negative integer");
                        hasMineRixRecorded = true;
                    }
                    return;
                }
                // The threshold is stored before the salt is checked, so a bad salt still leaves
                // the new threshold in place.
                parameter.maxThreshold = firstValue;
                int secondValue = Integer.parseInt(salt);
                // Unlike the threshold check there is no return here, so a negative salt is still
                // stored below. calculateParameters then treats the stage as unconfigured because
                // it needs both fields to be non-negative.
                if (secondValue < 0)
                {
                    Logging.w(TAG, "saltValue(" + secondValue + ") of " + name + " is not a non-negative integer");
                    setEnable(false);
                    if (!hasMineRixRecorded)
                    {
                        RtcMinerixUtil.recordEvent(13339,
                                HMRTC_KEY + ":saltValue(" + secondValue + ") of " + name + " is not a non-negative integer");
                        hasMineRixRecorded = true;
                    }
                }
                parameter.saltValue = secondValue;
            }
        }
    }

    @Override
    public String ToString()
    {
        String ret = super.ToString();
        if (!TextUtils.isEmpty(mAudioCapture))
        {
            ret += "," + AUDIO_CAPTURE + ":" + mAudioCapture;
        }
        if (!TextUtils.isEmpty(mAudioEncode))
        {
            ret += "," + AUDIO_ENCODE + ":" + mAudioEncode;
        }
        if (!TextUtils.isEmpty(mAudioDecode))
        {
            ret += "," + AUDIO_DECODE + ":" + mAudioDecode;
        }
        if (!TextUtils.isEmpty(mAudioPlay))
        {
            ret += "," + AUDIO_PLAY + ":" + mAudioPlay;
        }
        if (!TextUtils.isEmpty(mVideoCapture))
        {
            ret += "," + VIDEO_CAPTURE + ":" + mVideoCapture;
        }
        if (!TextUtils.isEmpty(mVideoEncode))
        {
            ret += "," + VIDEO_ENCODE + ":" + mVideoEncode;
        }
        if (!TextUtils.isEmpty(mVideoDecode))
        {
            ret += "," + VIDEO_DECODE + ":" + mVideoDecode;
        }
        if (!TextUtils.isEmpty(mVideoPlay))
        {
            ret += "," + VIDEO_PLAY + ":" + mVideoPlay;
        }
        if (!TextUtils.isEmpty(mNetLoss))
        {
            ret += "," + NET_LOSS + ":" + mNetLoss;
        }
        if (!TextUtils.isEmpty(mNetJitter))
        {
            ret += "," + NET_JITTER + ":" + mNetJitter;
        }
        return ret;
    }

    /**
     * Delays up to maxThreshold pass through unchanged, and only the part above it is scaled by
     * saltValue percent. Example: threshold 100, salt 50, delay 300 gives 100 + 200 * 0.5 = 200,
     * while a delay of 80 stays 80. A salt above 100 makes the excess larger rather than smaller.
     */
    public static int calculateParameters(int packetDelay, AVDelayTuneValue parameter)
    {
        if (parameter.maxThreshold >= 0 && parameter.saltValue >= 0)
        {
            if (packetDelay <= parameter.maxThreshold)
            {
                return packetDelay;
            }
            else
            {
                // The product is computed in float and the cast truncates toward zero, so
                // threshold 100, salt 33, delay 103 gives 100 + (int) 0.99 = 100.
                return parameter.maxThreshold + (int) ((packetDelay - parameter.maxThreshold) * (parameter.saltValue / 100.0f));
            }
        }
        else
        {
            return packetDelay;
        }
    }

    /**
     * Does not reset avDelayParameters. Tune values, isDebugLog and the threshold left over from
     * an earlier call stay as they were unless the caller calls reset() first.
     */
    public void parseAVDelayCloudConfig(String data, AVDelayParameters avDelayParameters)
    {
        if (avDelayParameters == null)
        {
            Logging.w(TAG, "AVDelayParameters is null");
            return;
        }
        try
        {
            // With null data the parser sees "enable:0", so isEnable() is false and no stage
            // values are parsed.
            loadData(data, HMRTC_KEY, DEFAULT_CFG, DEFAULT_ENABLE);
            extractValue(getFieldParser());
            if (isEnable())
            {
                GetParameters(AUDIO_CAPTURE, mAudioCapture, avDelayParameters.mAudioCaptureParameters);
                GetParameters(AUDIO_ENCODE, mAudioEncode, avDelayParameters.mAudioEncodeParameters);
                GetParameters(AUDIO_DECODE, mAudioDecode, avDelayParameters.mAudioDecodeParameters);
                GetParameters(AUDIO_PLAY, mAudioPlay, avDelayParameters.mAudioPlayParameters);

                GetParameters(VIDEO_CAPTURE, mVideoCapture, avDelayParameters.mVideoCaptureParameters);
                GetParameters(VIDEO_ENCODE, mVideoEncode, avDelayParameters.mVideoEncodeParameters);
                GetParameters(VIDEO_DECODE, mVideoDecode, avDelayParameters.mVideoDecodeParameters);
                GetParameters(VIDEO_PLAY, mVideoPlay, avDelayParameters.mVideoPlayParameters);

                GetParameters(NET_LOSS, mNetLoss, avDelayParameters.mNetLossParameters);
                GetParameters(NET_JITTER, mNetJitter, avDelayParameters.mNetJitterParameters);
            }
            // This is read after all GetParameters calls, so one malformed stage value makes
            // enable false here.
            avDelayParameters.enable = HmAVDelayCloudConfig.this.isEnable();
            if (mDebugLog != null && !mDebugLog.isEmpty())
            {
                // Only the value 1 sets debug logging; any other number leaves the flag as it was,
                // and non-numeric text throws into the catch below.
                if (Integer.parseInt(mDebugLog) == 1)
                {
                    avDelayParameters.isDebugLog = true;
                    Logging.d(TAG, "isDebugLog parseAVDelayCloudConfig:" + avDelayParameters.isDebugLog);
                }
            }
            // A missing key yields "5", so this only skips a value that is explicitly empty; a
            // non-numeric value throws.
            if (mCapToDecoded != null && !mCapToDecoded.isEmpty())
            {
                avDelayParameters.videoFromCapToDecodedThreshold = Integer.parseInt(mCapToDecoded);
                Logging.d(TAG, "videoFromCapToDecodedThreshold parseAVDelayCloudConfig:" + avDelayParameters.videoFromCapToDecodedThreshold);
            }
            Logging.d(TAG, HMRTC_KEY + " is:" + avDelayParameters.enable);
        }
        catch (Exception e)
        {
            // avDelayParameters.enable is not changed here. If the exception came from a stage
            // value, it keeps its earlier value; if it came from the debug or threshold parsing,
            // it keeps the value just written above. This event is recorded on every failure and
            // is not limited by hasMineRixRecorded.
            setEnable(false);
            Logging.w(TAG, "because of crashed:" + e.toString());
            RtcMinerixUtil.recordEvent(13339,
                    HMRTC_KEY + ": parse Exception:" + e.toString());
        }
    }

    public static String getHMRTCName()
    {
        return HMRTC_KEY;
    }
}
