package org.zallenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedList;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowSystemClock;
import org.webrtc.privilin.HmRtcAdapterImpl;

import app.media.CodecInfo;
import app.media.DecodeResult;
import app.media.MediaCodecWrapper;
import app.media.SurfaceProvider;
import app.media.VideoCodecInfo;

@RunWith(RobolectricTestRunner.class)
public class DecoderHelpersTest {
    private final List<String> events = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        HmRtcAdapterImpl.setMinerixEventRecorderCallback(null);
    }

    private static void decoder(String name, String mimeType, int... colorFormats) {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, mimeType);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                        .setColorFormats(colorFormats).build()).build());
    }

    private static <T> T await(Callable<T> value) throws Exception {
        for (int i = 0; i < 300; i++) {
            T result = value.call();
            if (result != null) {
                return result;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no result in time");
    }

    private String event(String id) {
        for (String event : events) {
            if (event.startsWith(id + " ")) {
                return event.substring(id.length() + 1);
            }
        }
        return null;
    }

    @Test
    public void codecCacheCollectsDecodersOnceAndHandsThemOut() throws Exception {
        HmRtcAdapterImpl.setMinerixEventRecorderCallback((id, data, value) -> events.add(id + " " + data));
        int yuv420 = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
        // a colour format no decoder path accepts makes the decoder unusable
        decoder("OMX.vendor.video.decoder.avc", "video/avc", MediaCodecInfo.CodecCapabilities.COLOR_Format32bitABGR8888);
        decoder("OMX.qcom.video.decoder.avc", "video/avc", yuv420, 19);
        decoder("c2.android.hevc.decoder", "video/hevc", 19);
        decoder("OMX.qcom.video.decoder.hevc", "video/hevc", yuv420);

        // not cached (software decoding, or the switch off): a decoder that does nothing
        DecoderCodecCache.startCachingCodecs(false, false, true, true, 6, true);
        DecoderCodecCache.startCachingCodecs(false, false, true, false, 6, false);
        assertNull(DecoderCodecCache.getCachedCodecs(false));
        assertTrue(DecoderCodecCache.createDecoder("H264", false, null, null, 0) instanceof DecoderCodecCache.NoOpVideoDecoder);

        // H265 collects the hardware decoders of every type, then the platform's H265 decoder
        DecoderCodecCache.startCachingCodecs(false, false, true, true, 6, false);
        DecoderCodecCache.requestReport();
        String report = await(() -> event("13575"));
        VideoCodecInfo[] hardware = DecoderCodecCache.getCachedCodecs(false);
        assertEquals(3, hardware.length);
        assertEquals("H265", hardware[0].getName());
        // a Qcom H264 decoder is offered with the high profile first
        assertEquals("640c1f", hardware[1].params.get("profile-level-id"));
        assertEquals("42e01f", hardware[2].params.get("profile-level-id"));
        VideoCodecInfo[] platform = DecoderCodecCache.getCachedCodecs(true);
        assertEquals(1, platform.length);
        assertEquals("c2.android.hevc.decoder", ((DecoderCodecCache.CachedCodecInfo) platform[0]).getCodecName());
        assertTrue(report, report.endsWith(",OMX.qcom.video.decoder.hevc,21,OMX.qcom.video.decoder.avc,21,19,"
                + "OMX.qcom.video.decoder.avc,21,19,c2.android.hevc.decoder,19,iteration time elapsed:" + DecoderCodecCache.elapsedMillis));

        // decoders are made from the cached names
        assertEquals("OMX.qcom.video.decoder.avc", DecoderCodecCache.createDecoder("H264", false, null, null, 0).getImplementationName());
        assertEquals("c2.android.hevc.decoder", DecoderCodecCache.createDecoder("H265", true, null, null, 0).getImplementationName());
        assertNull(DecoderCodecCache.createDecoder("VP8", false, null, null, 0));
    }
    @Test
    public void swapBufferHoldsTheNewestFrameUntilItIsRendered() throws Exception {
        List<String> calls = new CopyOnWriteArrayList<>();
        VideoDecodeSwapBuffer.FrameAction[] next = {VideoDecodeSwapBuffer.FrameAction.FRAME_STORE};
        VideoDecodeSwapBuffer.FrameHandler handler = new VideoDecodeSwapBuffer.FrameHandler() {
            @Override
            public VideoDecodeSwapBuffer.FrameAction decide(int bufferIndex, int width, int height, int stride, long presentationTimeUs, Integer flags) {
                calls.add("decide " + bufferIndex);
                return next[0];
            }

            @Override
            public void release(int bufferIndex) {
                calls.add("release " + bufferIndex);
            }
        };
        // one frame held: a second one to hold pushes the first out
        VideoDecodeSwapBuffer single = new VideoDecodeSwapBuffer(1, handler, true);
        VideoDecodeSwapBuffer.SwapBufferInput input = single.createInput(VideoDecodeSwapBuffer.MODE_SINGLE_THREAD);
        assertEquals(VideoDecodeSwapBuffer.FAST_TIMEOUT_US, input.onFrame(1, 8, 8, 8, 10, 0));
        // the handler is asked once about a frame that finds the queue empty
        assertEquals("[decide 1]", calls.toString());
        assertEquals(VideoDecodeSwapBuffer.FAST_TIMEOUT_US, input.onFrame(2, 8, 8, 8, 20, 0));
        assertTrue(calls.toString(), calls.contains("release 1") && !calls.contains("release 2"));
        // still early: kept; then rendered and gone
        assertEquals(VideoDecodeSwapBuffer.FAST_TIMEOUT_US, input.getTimeoutUs());
        next[0] = VideoDecodeSwapBuffer.FrameAction.FRAME_RENDER;
        calls.clear();
        assertEquals(VideoDecodeSwapBuffer.DEFAULT_TIMEOUT_US, input.getTimeoutUs());
        assertEquals("[decide 2]", calls.toString());
        assertEquals(VideoDecodeSwapBuffer.DEFAULT_TIMEOUT_US, input.getTimeoutUs());

        // with no room to hold a frame, one to hold is released at once
        calls.clear();
        next[0] = VideoDecodeSwapBuffer.FrameAction.FRAME_STORE;
        new VideoDecodeSwapBuffer(0, handler, false).createInput(VideoDecodeSwapBuffer.MODE_STANDARD).onFrame(3, 8, 8, 8, 30, 0);
        assertEquals("[decide 3, release 3]", calls.toString());

        // the multi-thread input asks again on its render thread
        calls.clear();
        VideoDecodeSwapBuffer multi = new VideoDecodeSwapBuffer(new VideoDecodeSwapBuffer.SwapBufferConfig(
                "enable:1,mode:2,bufferSize:2"), handler);
        assertEquals(VideoDecodeSwapBuffer.MODE_MULTI_THREAD, multi.getConfig().getMode());
        VideoDecodeSwapBuffer.SwapBufferInput threaded = multi.createInput(multi.getConfig().getMode());
        multi.startInput();
        threaded.onFrame(4, 8, 8, 8, 40, 0);
        next[0] = VideoDecodeSwapBuffer.FrameAction.FRAME_RENDER;
        await(() -> {
            threaded.onFlush();
            return calls.size() >= 2 ? calls : null;
        });
        multi.stopInput();
        assertEquals("[decide 4, decide 4]", calls.toString());
    }
    // A MediaCodec whose decoded buffers the test hands out, several at once.
    private static class Codec implements MediaCodecWrapper {
        final List<String> calls = new CopyOnWriteArrayList<>();
        private final LinkedList<Integer> outputs = new LinkedList<>();
        private final ByteBuffer input = ByteBuffer.allocate(1024);

        synchronized void output(Integer... indexes) {
            outputs.addAll(Arrays.asList(indexes));
            notifyAll();
        }

        @Override
        public synchronized int dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs) {
            if (outputs.isEmpty()) {
                try {
                    wait(timeoutUs / 1000);
                } catch (InterruptedException e) {
                    return MediaCodec.INFO_TRY_AGAIN_LATER;
                }
            }
            if (outputs.isEmpty()) {
                return MediaCodec.INFO_TRY_AGAIN_LATER;
            }
            int index = outputs.poll();
            info.presentationTimeUs = index * 1000L;
            return index;
        }

        @Override
        public void releaseOutputBuffer(int index, boolean render) {
            calls.add((render ? "render " : "drop ") + index);
        }

        @Override
        public MediaFormat getOutputFormat() {
            return MediaFormat.createVideoFormat("video/avc", 64, 48);
        }

        @Override
        public int dequeueInputBuffer(long timeoutUs) {
            return 0;
        }

        @Override
        public ByteBuffer[] getInputBuffers() {
            input.clear();
            return new ByteBuffer[] {input};
        }

        @Override
        public void queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags) {
            calls.add("queue " + presentationTimeUs / 1000);
        }

        @Override
        public void configure(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
        }

        @Override
        public void start() {
        }

        @Override
        public void stop() {
        }

        @Override
        public void release() {
            calls.add("release");
        }
    }

    private static EncodedImage frame(int index, EncodedImage.FrameType type) {
        return new EncodedImage(ByteBuffer.wrap(new byte[] {0, 0, 0, 1, 9}), 64, 48, index * 1000000L, type, 0);
    }

    @Test
    public void surfaceDecoderRendersOnlyTheNewestOutput() throws Exception {
        HmRtcAdapterImpl.setMinerixEventRecorderCallback((id, data, value) -> events.add(id + " " + data));
        Codec codec = new Codec();
        List<VideoFrame> frames = new CopyOnWriteArrayList<>();
        SurfaceVideoDecoder decoder = new SurfaceVideoDecoder(name -> codec, "OMX.vendor.video.decoder.avc", CodecInfo.H264,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar, new SurfaceProvider() {
                    @Override
                    public Surface getSurface() {
                        return null;
                    }

                    @Override
                    public int getRotateDegree() {
                        return 0;
                    }

                    @Override
                    public void setRenderDelayMs(int delayMs) {
                    }
                }, 0);
        SurfaceVideoDecoder.setLossFrameEnabled(true);
        SurfaceVideoDecoder.configureNoOutputKeyFrame(true, 2000, 2);
        assertEquals(DecodeResult.OK, decoder.initDecode(new VideoDecoder.Settings(1, 64, 48), (frame, decodeTimeMs, qp) -> frames.add(frame)));
        // decoding starts at a key frame
        assertEquals(DecodeResult.NO_OUTPUT, decoder.decode(frame(0, EncodedImage.FrameType.VideoFrameDelta), null));
        assertEquals(DecodeResult.OK, decoder.decode(frame(1, EncodedImage.FrameType.VideoFrameKey), null));
        assertEquals(DecodeResult.OK, decoder.decode(frame(2, EncodedImage.FrameType.VideoFrameDelta), null));

        // three frames with no output for over two seconds: a key frame is asked for, once
        ShadowSystemClock.advanceBy(Duration.ofMillis(2001));
        assertEquals(DecodeResult.NO_OUTPUT_AFTER_LONG_TIME, decoder.decode(frame(3, EncodedImage.FrameType.VideoFrameDelta), null));
        assertTrue(events.stream().anyMatch(e -> e.startsWith("13587 ")));
        assertEquals(DecodeResult.OK, decoder.decode(frame(4, EncodedImage.FrameType.VideoFrameDelta), null));

        // the outputs that are ready together: all but the newest are dropped
        codec.output(MediaCodec.INFO_OUTPUT_FORMAT_CHANGED, 1, 2, 3);
        await(() -> frames.isEmpty() ? null : frames);
        assertEquals(Arrays.asList("queue 1", "queue 2", "queue 3", "queue 4", "drop 1", "drop 2", "render 3"), codec.calls);
        assertEquals(2, decoder.lossFrameCount);
        assertEquals(3000000L, frames.get(0).getTimestampNs());

        // with dropping off, each output is rendered
        SurfaceVideoDecoder.setLossFrameEnabled(false);
        codec.output(4, 5);
        await(() -> frames.size() == 3 ? frames : null);
        assertEquals(Arrays.asList("render 4", "render 5"), codec.calls.subList(7, 9));
        assertEquals(DecodeResult.OK, decoder.release());
        assertEquals("release", codec.calls.get(codec.calls.size() - 1));
    }
}
