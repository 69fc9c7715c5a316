/*
 * Finds the video decoders the device offers for a chosen set of codec types, caches them in two
 * lists on a background handler thread, and later hands out matching decoders. startCachingCodecs
 * picks the type list and posts it to that thread. There collectCodecs runs a hardware pass (names
 * outside CodecSupport.prefixes) and, when the list starts with H265, a platform pass (names
 * inside the prefixes). The end of the last pass sets cacheReady and opens readyLatch.
 * findVideoCodecForType and createDecoder wait on that latch, getCachedCodecs only checks the
 * flag, and requestReport queues a capability report on the same thread behind the collection.
 */
package org.zallenor;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import app.media.CallbackBridge;
import app.media.ChainablePredicate;
import media.CodecFactory;
import app.media.CodecInfo;
import app.media.DecodeResult;
import app.media.VideoCodecInfo;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class DecoderCodecCache {
    public static final String TAG = "@SupportedCodecs";
    /**
     * Seconds that findVideoCodecForType waits on readyLatch; startCachingCodecs replaces it with
     * its timeout argument once it gets past its early returns.
     */
    public static int timeoutSeconds = 6;
    // store to report later
    public static String lastError = null;
    /**
     * Duration in milliseconds of the most recent collectCodecs pass; in the H265 case the
     * platform pass overwrites the hardware pass, so the report shows only the second.
     */
    public static long elapsedMillis = 0;
    // create a thread to collect supported codec information and store it in cache
    public static Handler handler = null;
    /**
     * Set only after the collection message has been posted; getCachedCodecs, createDecoder and
     * requestReport all treat false as "caching never started".
     */
    public static boolean cacheStarted = false;
    /**
     * Selected by passesFilter for the platform pass: a decoder passes only if its name starts
     * with one of the copied prefixes, and a name matching none of them fails.
     */
    public static final ChainablePredicate<MediaCodecInfo> allowListFilter = new ChainablePredicate<MediaCodecInfo>() {
        // Arrays.copyOf gives this filter its own array, taken when the class is initialized, so
        // later writes into the elements of CodecSupport.prefixes do not reach it.
        public String[] prefixes = Arrays.copyOf(CodecSupport.prefixes, CodecSupport.prefixes.length);

        @Override
        public boolean test(final MediaCodecInfo codecInfo) {
            String codecName = codecInfo.getName();
            for (String prefix : prefixes) {
                if (codecName.startsWith(prefix)) {
                    return true;
                }
            }
            return false;
        }
    };
    /**
     * Selected for the hardware pass; it is the exact complement of allowListFilter over an
     * identical prefix copy, so each decoder passes exactly one of the two filters.
     */
    public static final ChainablePredicate<MediaCodecInfo> denyListFilter = new ChainablePredicate<MediaCodecInfo>() {
        public String[] prefixes = Arrays.copyOf(CodecSupport.prefixes, CodecSupport.prefixes.length);

        @Override
        public boolean test(final MediaCodecInfo codecInfo) {
            String codecName = codecInfo.getName();
            for (String prefix : prefixes) {
                if (codecName.startsWith(prefix)) {
                    return false;
                }
            }
            return true;
        }
    };
    /**
     * The name given to the superclass is the CodecInfo constant name such as H264, while
     * codecName holds the component name from MediaCodecInfo.getName(); colorFormats is a copy of
     * that decoder's color formats for the type.
     */
    public static class CachedCodecInfo extends VideoCodecInfo {
        public String codecName;
        public int[] colorFormats;

        public CachedCodecInfo(final String name, final Map<String, String> params, final String codecName, final int[] colorFormats) {
            super(name, params);
            this.codecName = codecName;
            this.colorFormats = colorFormats;
        }

        public int[] getColorFormats() {
            return colorFormats;
        }

        public String getCodecName() {
            return codecName;
        }
    }
    @Nullable
    public final static List<VideoCodecInfo> platformCodecs = new ArrayList<>();
    @Nullable
    public final static List<VideoCodecInfo> hardwareCodecs = new ArrayList<>();
    /**
     * Set just before readyLatch opens, so getCachedCodecs can test readiness without blocking;
     * neither is ever reset, so the cache fills once per process.
     */
    public static AtomicBoolean cacheReady = new AtomicBoolean(false);
    public static CountDownLatch readyLatch = new CountDownLatch(1);
    /**
     * The software and switch checks return without setting cacheStarted, so a later call with
     * other arguments can still start caching; after one start, every later call stops at the
     * cacheStarted check.
     */
    public static void startCachingCodecs(boolean h264Codec, boolean vp8Codec, boolean h265Codec, boolean cacheDecoderSwitch, int timeout, boolean useSoftware) {
        if (useSoftware) {
            Log.d(TAG, "because of using software decoder, no need to cache the media codec decoders");
            return;
        }
        if (!cacheDecoderSwitch) {
            Log.d(TAG, "cache decoders is not enabled");
            return;
        }
        if (cacheStarted) {
            Log.d(TAG, "decoders information has cached");
            return;
        }
        timeoutSeconds = timeout;
        CodecInfo codecs[];
        // Only the first true flag counts: h264Codec gives [H264]; h265Codec alone gives [H265,
        // H264, VP8, VP9], whose leading H265 triggers the extra platform pass; all flags false
        // gives [H264, VP8, VP9].
        if (h264Codec)
            codecs = new CodecInfo[] {CodecInfo.H264};
        else if (vp8Codec)
            codecs = new CodecInfo[] {CodecInfo.VP8};
        else if (h265Codec)
            codecs = new CodecInfo[] {CodecInfo.H265, CodecInfo.H264, CodecInfo.VP8, CodecInfo.VP9};
        else
            codecs = new CodecInfo[] {CodecInfo.H264, CodecInfo.VP8, CodecInfo.VP9};
        Log.d(TAG, "startGettingSupportedCodecs, configured timeout:" + timeoutSeconds);
        // A single looper thread handles both message kinds in the order they were posted, so a
        // report request posted later runs after the collection has finished.
        HandlerThread thread = new HandlerThread("startGettingSupportedCodecs");
        thread.start();
        Log.d(TAG,"getSupportedCodecsHandler");
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Log.d(TAG, "handleMessage: message type:" + msg.what);
                switch(msg.what) {
                    case 0:
                        CodecInfo[] codecs = (CodecInfo[]) msg.obj;
                        collectCodecs(codecs, false);
                        // Both passes run back to back inside this one message; the second looks
                        // only for H265 and fills platformCodecs.
                        if (codecs[0] == CodecInfo.H265) {
                            Log.d(TAG, "to get platform supported codecs");
                            collectCodecs(new CodecInfo[]{CodecInfo.H265}, true);
                        }
                        break;
                    case 1:
                        buildCapabilityReport();
                        Log.d(TAG, "reportCapabilities");
                        break;
                    default:
                        break;
                }
            }
        };
        // The chosen array travels in msg.obj; what 0 selects the collection branch of
        // handleMessage.
        Message message = handler.obtainMessage(0);
        message.obj = codecs;
        message.setData(null);
        handler.sendMessage(message);
        cacheStarted = true;
    }

    public static void requestReport() {
        if (cacheStarted && handler != null) {
            // what 1 selects buildCapabilityReport; the collection message was posted before
            // cacheStarted became true, so this message always queues behind it.
            Message message = handler.obtainMessage(1);
            message.obj = null;
            message.setData(null);
            handler.sendMessage(message);
        }
    }

    /**
     * Each type gets its own try, so an exception for one type is logged and kept in lastError
     * while the loop moves on. A type yields at most one decoder, the first that findCodecInfo
     * accepts, but that decoder can produce two entries.
     */
    public static void collectCodecs(CodecInfo[] codecInfos, boolean usePlatformCodecs) {
        if (codecInfos == null || codecInfos.length == 0) {
            Log.d(TAG,"getSupportedCodecs: mimeTypes array pointer is null or length is 0");
            return;
        }
        long startTime = System.currentTimeMillis();
        for (CodecInfo codecInfo: codecInfos) {
            try {
                final MediaCodecInfo info = findCodecInfo(codecInfo, usePlatformCodecs);
                if (info != null) {
                    String codecName = codecInfo.name();
                    Log.d(TAG, "getSupportedCodecs: " + info.getName() + ",type name:" + codecName + ",is platform:" + usePlatformCodecs);
                    StringBuffer codecInfoString = new StringBuffer(info.getName());
                    MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(codecInfo.mimeType());
                    // The copy gives the cached entry a color format array that no other object
                    // holds.
                    int[] colorFormats = Arrays.copyOf(capabilities.colorFormats, capabilities.colorFormats.length);
                    // For H264 on a decoder whose name has one of the two prefixes in
                    // isQcomOrExynos, an entry built with buildCodecParams(codecInfo, true) is
                    // added first. The unconditional entry built with false follows, so both are
                    // named H264 and findVideoCodecForType returns the first.
                    if (codecInfo == CodecInfo.H264 && isQcomOrExynos(info)) {
                        if (usePlatformCodecs)
                            platformCodecs.add(new CachedCodecInfo(codecName, CodecSupport.buildCodecParams(codecInfo, true),codecInfoString.toString(), colorFormats));
                        else
                            hardwareCodecs.add(new CachedCodecInfo(codecName, CodecSupport.buildCodecParams(codecInfo, true),codecInfoString.toString(), colorFormats));
                    }
                    if (usePlatformCodecs)
                        platformCodecs.add(new CachedCodecInfo(codecName, CodecSupport.buildCodecParams(codecInfo, false),codecInfoString.toString(), colorFormats));
                    else
                        hardwareCodecs.add(new CachedCodecInfo(codecName, CodecSupport.buildCodecParams(codecInfo, false),codecInfoString.toString(), colorFormats));
                }
            } catch (Exception e) {
                Log.e(TAG,"getSupportedCodecs Exception:" + e.toString());
                lastError = new StringBuffer("getSupportedCodecs Exception:" + e.toString()).toString();
            }
        }
        elapsedMillis = System.currentTimeMillis() - startTime;
        // A hardware pass over a list that starts with H265 is followed by the platform pass,
        // which opens the latch.
        if (usePlatformCodecs || codecInfos[0] != CodecInfo.H265) {
            cacheReady.set(true);
            readyLatch.countDown();
        }
    }

    /**
     * true picks allowListFilter (platform pass) and false picks denyListFilter (hardware pass);
     * findCodecInfo passes usePlatformCodecs through as this flag.
     */
    public static boolean passesFilter(MediaCodecInfo ci, boolean allow) {
        if (allow) {
            return (allowListFilter == null || allowListFilter.test(ci));
        }
        return (denyListFilter == null || denyListFilter.test(ci));
    }
    /**
     * A case-sensitive prefix test on the component name against two fixed prefixes.
     */
    public static boolean isQcomOrExynos(MediaCodecInfo codecInfo) {
        final String name = codecInfo.getName();
        if (name.startsWith("OMX.qcom.")) {
            return true;
        }
        if (name.startsWith("OMX.Exynos.")) {
            return true;
        }
        return false;
    }

    @Nullable
    static public MediaCodecInfo findCodecInfo(CodecInfo codecInfo, boolean allow) {
        for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
            MediaCodecInfo ci = null;
            try {
                ci = MediaCodecList.getCodecInfoAt(i);
            } catch (IllegalArgumentException e) {
                // if we cannot get the info - advance to next
                continue;
            }
            if (ci != null && !ci.isEncoder() && isCodecUsable(ci, codecInfo, allow)) {
                return ci;
            }
        }
        return null;  // No such codec
    }

    // Returns true if the codec supports the type, reports a capability value and passes the platform or hardware filter.
    static public boolean isCodecUsable(
            MediaCodecInfo ci, CodecInfo codecInfo, boolean allow) {
        final String name = ci.getName();
        try {
            // Any exception from the support check, the capability lookup or the value lookup
            // counts as unusable, so a single faulty codec cannot abort the scan.
            if (!CodecSupport.isSupported(ci, codecInfo)) {
                return false;
            }
            final MediaCodecInfo.CodecCapabilities capabilities =
                    ci.getCapabilitiesForType(codecInfo.mimeType());
            final Integer maxWidth = CodecSupport.getCapabilityValue(CodecSupport.getSharedContext(), capabilities);
            // A null capability value rejects the codec even when it supports the type.
            if (maxWidth == null) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return passesFilter(ci, allow);
    }

    /**
     * If lastError is set it goes out first as its own event; it is never cleared, so every report
     * resends it. Then one comma-joined line is sent: release, brand and model, then each hardware
     * entry followed by each platform entry, with every component name followed by its color
     * formats. The line ends with the elapsed time, e.g. "R,B,M,name,f1,f2,iteration time
     * elapsed:T".
     */
    static public void buildCapabilityReport() {
        if (lastError != null) {
            CallbackBridge.recordMinerixEvent(13575, lastError);
        }
        StringBuffer report = new StringBuffer(Build.VERSION.RELEASE);
        report.append(",");
        report.append(Build.BRAND);
        report.append(",");
        report.append(Build.MODEL);
        for (VideoCodecInfo codec : hardwareCodecs) {
            // The cast holds because collectCodecs adds only CachedCodecInfo objects to these
            // lists.
            CachedCodecInfo cachedCodecInfo = (CachedCodecInfo)codec;
            report.append(",");
            report.append(cachedCodecInfo.getCodecName());
            for (int colorFormat : cachedCodecInfo.getColorFormats()) {
                report.append(",");
                report.append(colorFormat);
            }
        }
        for (VideoCodecInfo codec : platformCodecs) {
            CachedCodecInfo cachedCodecInfo = (CachedCodecInfo)codec;
            report.append(",");
            report.append(cachedCodecInfo.getCodecName());
            for (int colorFormat : cachedCodecInfo.getColorFormats()) {
                report.append(",");
                report.append(colorFormat);
            }
        }
        String report_str = report.toString();
        report_str += ",iteration time elapsed:" + elapsedMillis;
        CallbackBridge.recordMinerixEvent(13575, report_str);
    }

    /**
     * Never waits: null if caching never started, an empty array while collection is still
     * running, otherwise a new array copied from the requested list.
     */
    public static VideoCodecInfo[] getCachedCodecs (boolean usePlatformCodecs) {
        if (!cacheStarted) return null;
        if (cacheReady.get()) {
            if (usePlatformCodecs) {
                Log.d(TAG,"return cached platform supported codecs:" + platformCodecs.size());
                return platformCodecs.toArray(new VideoCodecInfo[platformCodecs.size()]);
            } else {
                Log.d(TAG,"return cached hardware supported codecs:" + hardwareCodecs.size());
                return hardwareCodecs.toArray(new VideoCodecInfo[hardwareCodecs.size()]);
            }
        }
        Log.w(TAG,"cache supported codecs is not finished");
        return new VideoCodecInfo[0];
    }

    /**
     * Returns a NoOpVideoDecoder if caching never started. Returns null if no cached entry
     * matches, or if anything throws (that case is reported through CallbackBridge). codecName
     * must be both a cached type name and a CodecInfo constant, because valueOf throws for any
     * other string. May block for up to timeoutSeconds inside findVideoCodecForType.
     */
    public static VideoDecoder createDecoder(String codecName, boolean usePlatformCodecs, EglBase.Context sharedContext, final Object surface, final int handle) {
        try {
            if (!cacheStarted) {
                return new NoOpVideoDecoder();
            }
            DecoderCodecCache.CachedCodecInfo codec = findVideoCodecForType(codecName, usePlatformCodecs);
            if (codec == null) {
                Log.w(TAG, "createDecoder: info null");
                return null;
            }
            CodecInfo codecInfo = CodecInfo.valueOf(codecName);
            // Without a surface only the CodecVideoDecoder is built. With one, a CodecVideoDecoder
            // and a SurfaceVideoDecoder for the same component and selected color format are both
            // built and passed to PrefsStore together with the surface.
            if (surface == null)
                return new CodecVideoDecoder(new CodecFactory(), codec.getCodecName(), codecInfo, CodecSupport.selectColorFormat(CodecSupport.getSharedContext(), codec.getColorFormats()), sharedContext);
            CodecVideoDecoder on = new CodecVideoDecoder(new CodecFactory(), codec.getCodecName(), codecInfo, CodecSupport.selectColorFormat(CodecSupport.getSharedContext(), codec.getColorFormats()), sharedContext);
            SurfaceVideoDecoder off = new SurfaceVideoDecoder(new CodecFactory(), codec.getCodecName(), codecInfo, CodecSupport.selectColorFormat(CodecSupport.getSharedContext(), codec.getColorFormats()), surface, handle);
            return new PrefsStore(on, off, surface);
        } catch (Exception e) {
            CallbackBridge.callNativeCallback("throwExceptionMsg", "createDecoder Exception: " + e.toString());
            Log.w(TAG, "createDecoderByGlobeSupportedCodecs: failed");
        }
        return null;
    }

    /**
     * Returns the first entry whose getName() equals codecType exactly (case-sensitive), or null;
     * with two H264 entries this is the one built with buildCodecParams(codecInfo, true).
     */
    public static CachedCodecInfo findVideoCodecForType(String codecType, boolean usePlatformCodecs) {
        try {
            // Blocks the calling thread for up to timeoutSeconds. The latch opens at the end of
            // the last collectCodecs pass, so in the H265 case it waits for the platform pass.
            // A timeout or interrupt gives null, the same as "no such codec".
            boolean ret = readyLatch.await(timeoutSeconds, TimeUnit.SECONDS);
            if (!ret) {
                Log.w(TAG, "findVideoCodecForType: getSupportedCodecs is not finished");
                return null;
            }
        } catch (Exception e) {
            Log.w(TAG, "findVideoCodecForType: countDownLatch.await Exception:" + e.toString());
            return null;
        }
        // countDown on the handler thread and a successful await here order the list writes before
        // these reads.
        List<VideoCodecInfo> codecs = usePlatformCodecs? platformCodecs:hardwareCodecs;
        for (VideoCodecInfo codec : codecs) {
            if (codecType.equals(codec.getName())) {
                Log.d(TAG, "findVideoCodecForType:" + codecType + ",is platform:" + usePlatformCodecs);
                return (CachedCodecInfo) codec;
            }
        }
        return null;
    }
    /**
     * Returned by createDecoder when caching never started: every call returns OK without decoding
     * anything, the frame count and output mode are 0, and the implementation name is null.
     */
    public static class NoOpVideoDecoder implements VideoDecoder {
        public NoOpVideoDecoder() {
        }

        @Override
        public int getPreferredOutputMode() {
            return 0;
        }

        @Override
        public DecodeResult initDecode(Settings settings, Callback callback) {
            return DecodeResult.OK;
        }

        @Override
        public DecodeResult decode(EncodedImage image, DecodeInfo info) {
            return DecodeResult.OK;
        }

        @Override
        public int getFrameCount() {
            return 0;
        }

        @Override
        public DecodeResult release() {
            return DecodeResult.OK;
        }

        @Override
        public String getImplementationName() {
            return null;
        }
    }
}
