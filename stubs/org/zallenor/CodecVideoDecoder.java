// Stand-in for the fork's texture-output MediaCodec decoder (WebRTC's AndroidVideoDecoder): its
// process-wide decoding settings, and a decoder that feeds MediaCodec and hands each output buffer
// to the callback as an OES texture frame. No GL exists on this JVM, so the codec is configured
// without an output surface and the frames carry no texture.
package org.zallenor;

import android.graphics.Matrix;
import android.media.MediaCodec;
import android.media.MediaFormat;

import app.media.CodecInfo;
import app.media.DecodeResult;
import app.media.MediaCodecFactory;
import app.media.MediaCodecWrapper;

import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class CodecVideoDecoder implements VideoDecoder {
    // 1 renders through the shared EGL context, 0 through a context of its own.
    public static volatile int sharedContextMode;
    public static volatile boolean lossFrameEnabled = true;
    public static volatile boolean noOutputKeyFrameEnabled;
    public static volatile int noOutputIntervalMs = 2000;
    public static volatile int notDecodedFrameThreshold = 30;
    public static volatile boolean disableLowLatency;
    public static volatile boolean ignoreConfigureIllegalState;
    public static volatile int bufferMode;

    public static void setSharedContextMode(int mode) {
        sharedContextMode = mode;
    }

    public static void setLossFrameEnabled(boolean enable) {
        lossFrameEnabled = enable;
    }

    public static void configureNoOutputKeyFrame(boolean enable, int intervalMs, int notDecodedThreshold) {
        noOutputKeyFrameEnabled = enable;
        noOutputIntervalMs = intervalMs;
        notDecodedFrameThreshold = notDecodedThreshold;
    }

    private static final int DEQUEUE_INPUT_TIMEOUT_US = 500000;
    private static final int DEQUEUE_OUTPUT_TIMEOUT_US = 100000;

    private final MediaCodecFactory codecFactory;
    private final String codecName;
    private final CodecInfo codecType;
    private final int colorFormat;
    private final EglBase.Context sharedContext;
    private final LinkedBlockingDeque<Long> queuedAtMs = new LinkedBlockingDeque<>();
    private MediaCodecWrapper codec;
    private Callback callback;
    private Thread outputThread;
    private volatile boolean running;
    private int width;
    private int height;
    private boolean keyFrameRequired;
    private volatile int frameCount;

    public CodecVideoDecoder(MediaCodecFactory codecFactory, String codecName, CodecInfo codecType, int colorFormat, EglBase.Context sharedContext) {
        this.codecFactory = codecFactory;
        this.codecName = codecName;
        this.codecType = codecType;
        this.colorFormat = colorFormat;
        this.sharedContext = sharedContext;
    }

    @Override
    public DecodeResult initDecode(Settings settings, Callback callback) {
        this.callback = callback;
        return initDecodeInternal(settings.width, settings.height);
    }

    private DecodeResult initDecodeInternal(int width, int height) {
        if (outputThread != null) {
            return DecodeResult.FALLBACK_SOFTWARE;
        }
        this.width = width;
        this.height = height;
        keyFrameRequired = true;
        try {
            codec = codecFactory.createByCodecName(codecName);
        } catch (Exception e) {
            return DecodeResult.FALLBACK_SOFTWARE;
        }
        try {
            MediaFormat format = MediaFormat.createVideoFormat(codecType.mimeType(), width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
            codec.configure(format, null, null, 0);
            codec.start();
        } catch (IllegalStateException | IllegalArgumentException e) {
            codec.release();
            codec = null;
            return DecodeResult.FALLBACK_SOFTWARE;
        }
        running = true;
        outputThread = new Thread("CodecVideoDecoder.outputThread") {
            @Override
            public void run() {
                while (running) {
                    deliverDecodedFrame();
                }
                codec.stop();
                codec.release();
            }
        };
        outputThread.start();
        return DecodeResult.OK;
    }

    @Override
    public DecodeResult decode(EncodedImage frame, DecodeInfo info) {
        if (codec == null || callback == null) {
            return DecodeResult.UNINITIALIZED;
        }
        if (frame.buffer == null || frame.buffer.remaining() == 0) {
            return DecodeResult.ERROR;
        }
        if (frame.encodedWidth * frame.encodedHeight > 0 && (frame.encodedWidth != width || frame.encodedHeight != height)) {
            DecodeResult result = release();
            if (result != DecodeResult.OK) {
                return result;
            }
            result = initDecodeInternal(frame.encodedWidth, frame.encodedHeight);
            if (result != DecodeResult.OK) {
                return result;
            }
        }
        if (keyFrameRequired) {
            if (frame.frameType != EncodedImage.FrameType.VideoFrameKey) {
                return DecodeResult.NO_OUTPUT;
            }
        }
        int index;
        try {
            index = codec.dequeueInputBuffer(DEQUEUE_INPUT_TIMEOUT_US);
        } catch (IllegalStateException e) {
            return DecodeResult.ERROR;
        }
        if (index < 0) {
            return DecodeResult.ERROR;
        }
        ByteBuffer buffer = codec.getInputBuffers()[index];
        int size = frame.buffer.remaining();
        if (buffer.capacity() < size) {
            return DecodeResult.ERROR;
        }
        buffer.put(frame.buffer);
        queuedAtMs.offer(System.currentTimeMillis());
        try {
            codec.queueInputBuffer(index, 0, size, TimeUnit.NANOSECONDS.toMicros(frame.captureTimeNs), 0);
        } catch (IllegalStateException e) {
            queuedAtMs.pollLast();
            return DecodeResult.ERROR;
        }
        keyFrameRequired = false;
        return DecodeResult.OK;
    }

    private void deliverDecodedFrame() {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int index;
        try {
            index = codec.dequeueOutputBuffer(info, DEQUEUE_OUTPUT_TIMEOUT_US);
        } catch (IllegalStateException e) {
            running = false;
            return;
        }
        if (index < 0) {
            return;
        }
        Long queued = queuedAtMs.poll();
        Integer decodeTimeMs = queued == null ? null : (int) (System.currentTimeMillis() - queued);
        codec.releaseOutputBuffer(index, false);
        frameCount++;
        Callback cb = callback;
        if (cb != null) {
            TextureBufferImpl buffer = new TextureBufferImpl(width, height, VideoFrame.TextureBuffer.Type.OES, 0, new Matrix(), null, null, null);
            VideoFrame frame = new VideoFrame(buffer, 0, info.presentationTimeUs * 1000);
            cb.onDecodedFrame(frame, decodeTimeMs, null);
            frame.release();
        }
    }

    @Override
    public DecodeResult release() {
        if (outputThread == null) {
            return DecodeResult.OK;
        }
        running = false;
        try {
            if (!ThreadUtils.joinUninterruptibly(outputThread, 5000)) {
                return DecodeResult.TIMEOUT;
            }
        } finally {
            outputThread = null;
            codec = null;
            queuedAtMs.clear();
        }
        return DecodeResult.OK;
    }

    @Override
    public int getFrameCount() {
        return frameCount;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public String getImplementationName() {
        return codecName;
    }
}
