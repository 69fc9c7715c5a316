/*
 * Drives an Android MediaCodec hardware decoder that renders frames straight to the Surface from a
 * SurfaceProvider instead of returning pixel buffers. decode runs on one decoding thread: it
 * checks the input, may strip a stats header, restarts the codec on a size or rotation change, and
 * queues the bytes along with a PendingFrameInfo record. A separate output thread calls
 * drainOutputBuffer in a loop while running is true. Each pass may drop all but the newest ready
 * buffer, pairs the output with a pending record by timestamp, hands a VideoFrame to the callback
 * and then renders the buffer. When running turns false, that thread releases the codec, and
 * releaseDecoder waits for it with a join or a latch; most failures set fallbackRequired and
 * return FALLBACK_SOFTWARE.
 */
package org.zallenor;

import android.graphics.Matrix;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.SystemClock;
import android.view.Surface;

import androidx.annotation.Nullable;

import app.media.CallbackBridge;
import app.media.CodecInfo;
import app.media.DecodeResult;
import app.media.DecoderStatsStub;
import app.media.FrameStats;
import app.media.MediaCodecFactory;
import app.media.MediaCodecWrapper;
import app.media.SurfaceProvider;
import app.media.SwitchableStatsListener;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Android hardware decoder.
 */
// Decoder renders decoded frames directly to the surface of the SurfaceProvider.
public class SurfaceVideoDecoder implements VideoDecoder {
  /**
   * Keys read from the codec's output format in onOutputFormatChanged; the four crop keys hold
   * inclusive pixel bounds.
   */
  public static final String KEY_STRIDE = "stride";
  public static final String KEY_SLICE_HEIGHT = "slice-height";
  public static final String KEY_CROP_LEFT = "crop-left";
  public static final String KEY_CROP_RIGHT = "crop-right";
  public static final String KEY_CROP_TOP = "crop-top";
  public static final String KEY_CROP_BOTTOM = "crop-bottom";

  public static final String TAG = "SurfaceVideoDecoder";
  public static final int JOIN_TIMEOUT_MS = 5000;
  /**
   * Static switches shared by every instance and read on each use. disableLowLatency skips both
   * the low-latency format keys and the extra bytes that decode appends for hisiCodec.
   */
  public static boolean disableLowLatency = false;
  public static boolean lossFrameEnabled = true;
  /**
   * When true, releaseDecoder may wait on releaseBarrier instead of joining the output thread.
   */
  public static boolean surfaceSwitchEnabled = false;
  /**
   * These three values drive the stall check at the end of decode; see the worked example there.
   */
  public static boolean noOutputKeyFrameEnabled = false;
  public static int noOutputIntervalMs = 2000;
  public static int notDecodedFrameThreshold = 30;

  /**
   * Timeouts in microseconds. The output timeout limits each output-loop pass to about 100 ms,
   * which bounds how long the loop takes to notice that running was cleared.
   */
  public static final int DEQUEUE_INPUT_TIMEOUT_US = 500000;
  public static final int DEQUEUE_OUTPUT_TIMEOUT_US = 100000;
  /**
   * For SEI parsing, decode reads one int and two longs starting at byte 23 (23 + 4 + 8 + 8 = 43)
   * and then skips to byte 44, where the codec payload starts.
   */
  public static final int SEI_HEADER_SIZE = 44;
  public static final int SEI_PAYLOAD_OFFSET = 23;

  public final String codecName;
  public final CodecInfo codecInfo;
  public int colorFormat;
  /**
   * Holds one record per input buffer queued by decode, polled by the output thread, so it must be
   * a thread-safe deque.
   */
  public final BlockingDeque<PendingFrameInfo> pendingFrameInfos;
  public final int maxInFlight = 1;

  /**
   * queuedAtMs is elapsedRealtime at queue time and gives the decode time; timestampUs is the
   * presentation time used to pair output buffers with records.
   */
  public static class PendingFrameInfo {
    public final long queuedAtMs;
    public final int rotationDegrees;
    public final long timestampUs;
    public PendingFrameInfo(long queuedAtMs, int rotationDegrees, long timestampUs) {
      this.queuedAtMs = queuedAtMs;
      this.rotationDegrees = rotationDegrees;
      this.timestampUs = timestampUs;
    }
  }

  public int width;
  public int height;
  public int stride;
  public int sliceHeight;
  /**
   * Set by the first delivered frame; after that, onOutputFormatChanged treats any size change as
   * an error.
   */
  public boolean hasOutputFrame;
  /**
   * While true, decode returns NO_OUTPUT for every non-key frame; it is cleared after the first
   * successful queue and set again by each init.
   */
  public boolean awaitingKeyFrame;
  public boolean initialized;
  /**
   * Derived from the codec name in initDecodeInternal; selects configure flag 2 and the extra
   * trailing bytes in decode.
   */
  public boolean hisiCodec;
  public final MediaCodecFactory codecFactory;
  @Nullable
  public MediaCodecWrapper mediaCodec;
  @Nullable
  public Thread outputThread;
  public ThreadUtils.ThreadChecker outputThreadChecker;
  public ThreadUtils.ThreadChecker decodeThreadChecker;
  /**
   * Written by the decoding thread and by setError on the output thread, and read by the output
   * loop, hence volatile.
   */
  public volatile boolean running;
  /**
   * Set on the output thread and read and cleared by releaseDecoder once the output thread has
   * finished.
   */
  @Nullable public volatile Exception mediaCodecError;
  @Nullable public VideoDecoder.Callback callback;
  /**
   * Limits reportError to one recorded event per initDecode.
   */
  public boolean errorReported;
  /**
   * Created only by releaseDecoder and counted down by the output thread after the codec is
   * released.
   */
  public CountDownLatch releaseBarrier;

  public SurfaceProvider surfaceProvider;
  /**
   * elapsedRealtime of the last output buffer, or of the last init or stall report; the stall
   * check in decode measures from it.
   */
  public long lastOutputTimeMs = -1;

  // Stats about most recently delivered frame.
  @Nullable public DecodedFrameInfo currentFrameInfo;
  // Decoded frame stats.
  public int framesInWindow;
  public int droppedInWindow;
  public long windowStartMs;
  public Double dropRatio;
  /**
   * Only ever incremented, so it counts drops over the life of the instance.
   */
  public long lossFrameCount;

  @Nullable public Surface surface;
  /**
   * Reset to 0 on each init and passed unchanged to onFrameRendered.
   */
  public long lastFrameTs;

  // Fields for SEI parsed.
  public SwitchableStatsListener seiConfig;
  /**
   * reportIntervalSec is the period of the report task. seiInfoQueue is filled by decode; the
   * output thread moves entries into seiInfoList, which the report task drains.
   */
  public int reportIntervalSec;
  public List<FrameStats> seiInfoList;
  public BlockingDeque<FrameStats> seiInfoQueue;
  public ScheduledExecutorService reportExecutor;
  public ScheduledFuture reportFuture;
  public boolean seiEnabled;


  /**
   * Rebuilt on each output format change with the new size as an OES texture with an identity
   * matrix; every delivered VideoFrame wraps it.
   */
  public VideoFrame.TextureBuffer textureBuffer;
  /**
   * Degrees written into the format at configure time; decode and releaseOutputFrame compare it
   * with the provider's current rotation.
   */
  public int rotation;

  /**
   * Set on each path that returns FALLBACK_SOFTWARE; releaseDecoder reads it to choose between the
   * latch and the join.
   */
  public boolean fallbackRequired;

  /**
   * qp carries the decode time in milliseconds computed in drainOutputBuffer, and
   * presentationTimeUs carries the output pts.
   */
  public static class DecodedFrameInfo {
    public final long presentationTimeUs;
    public final Integer qp;

    public DecodedFrameInfo(long presentationTimeUs, Integer qp) {
      this.presentationTimeUs = presentationTimeUs;
      this.qp = qp;
    }
  }

  /**
   * Static, so it changes dropping for all instances, starting at their next output pass.
   */
  public static void setLossFrameEnabled(boolean enable) {
    Logging.info(TAG, "Set setLossFrameFlag is: " + enable);
    lossFrameEnabled = enable;
    CallbackBridge.recordMinerixEvent(13496, "DirectSurfaceVideoDecoder lossing frame enable:" + enable);
  }

  /**
   * Static values shared by all instances, read by decode's stall check on each call.
   */
  public static void configureNoOutputKeyFrame(boolean enableNoOutputFramesRequestKeyFrame, int noOutputFramesIntervalMs, int numOfNotDecodedFramesThreshold) {
    Logging.info(TAG, "Set enableNoOutputFramesRequestKeyFrame is: " + enableNoOutputFramesRequestKeyFrame);
    Logging.info(TAG, "Set NoOutputFramesIntervalMs is: " + noOutputFramesIntervalMs);
    Logging.info(TAG,"Set numOfNotDecodedFramesThreshold is: " + numOfNotDecodedFramesThreshold);

    noOutputKeyFrameEnabled = enableNoOutputFramesRequestKeyFrame;
    noOutputIntervalMs = noOutputFramesIntervalMs;
    notDecodedFrameThreshold = numOfNotDecodedFramesThreshold;
  }
  /**
   * enable/disable surface switch
   */
  public static void setSurfaceSwitchEnabled(boolean enable) {
    Logging.info(TAG, "Set isEnableSurfaceSwitch is: " + enable);
    surfaceSwitchEnabled = enable;
  }

  /**
   * Rejects colour formats not in CodecSupport.DECODER_COLOR_FORMATS, and the cast throws
   * ClassCastException if surfaceProvider is not a SurfaceProvider. No codec is created until
   * initDecode.
   */
  public SurfaceVideoDecoder(MediaCodecFactory codecFactory, String codecName, CodecInfo codecInfo,
                             int colorFormat, Object surfaceProvider, int rotation) {
    if (!isSupportedColorFormat(colorFormat)) {
      throw new IllegalArgumentException("Unsupported color format: " + colorFormat);
    }
    Logging.info(TAG, "ctor name: " + codecName + " type: " + codecInfo + " color format: " + colorFormat);
    this.codecFactory = codecFactory;
    this.codecName = codecName;
    this.codecInfo = codecInfo;
    this.colorFormat = colorFormat;
    this.surfaceProvider = (SurfaceProvider) surfaceProvider;
    this.rotation = rotation;
    this.pendingFrameInfos = new LinkedBlockingDeque<>();

    this.framesInWindow = 0;
    this.droppedInWindow = 0;
    this.windowStartMs = 0;
    this.dropRatio = 0.0;
  }

  /**
   * The calling thread becomes the decoding thread, because the thread checker is created here.
   * Any exception is turned into FALLBACK_SOFTWARE with fallbackRequired set, while failures
   * inside initDecodeInternal come back as its own return value.
   */
  @Override
  public DecodeResult initDecode(VideoDecoder.Settings settings, VideoDecoder.Callback callback) {
    try {
      this.decodeThreadChecker = new ThreadUtils.ThreadChecker();
      errorReported = false;
      CallbackBridge.recordMinerixEvent(13486, "begin to init direct surface decoder,this:" + this + ",codec name:" + codecName);
      this.callback = callback;
      Logging.info(TAG, "initDecode with Direct Surface mode:" + settings.width + "x" + settings.height);
      return initDecodeInternal(settings.width, settings.height);
    } catch (Exception e) {
      CallbackBridge.callNativeCallback("throwExceptionMsg", "initDecode Exception: " + e.toString());
      fallbackRequired = true;
      return DecodeResult.FALLBACK_SOFTWARE;
    }
  }

  /**
   * Runs only on the output thread. Clearing running ends the output loop, so the codec is
   * released, and releaseDecoder later returns ERROR for the stored exception.
   */
  private void setError(Exception error) {
    outputThreadChecker.checkIsOnValidThread();
    running = false;
    this.mediaCodecError = error;
  }

  private Thread createOutputThread() {
    // The barrier is counted down after releaseMediaCodec, so a caller waiting on it resumes only
    // once the codec has been released. The join path waits for the release as well.
    return new Thread("AndroidVideoDecoder.outputThread") {
      @Override
      public void run() {
        // The checker is created inside run so that the output thread, not the creator, is the one
        // it accepts.
        outputThreadChecker = new ThreadUtils.ThreadChecker();
        while (running) {
          drainOutputBuffer();
        }
        releaseMediaCodec();
        CountDownLatch barrier = SurfaceVideoDecoder.this.releaseBarrier;
        if (barrier != null) {
          barrier.countDown();
        }
      }
    };
  }


  /**
   * Creates, configures and starts the codec at the given size, then starts the output thread and,
   * for AVC with SEI enabled, the report task. Each failure releases what was built, sets
   * fallbackRequired and returns FALLBACK_SOFTWARE.
   */
  private DecodeResult initDecodeInternal(int width, int height) {
    decodeThreadChecker.checkIsOnValidThread();
    initialized = true;
    lastOutputTimeMs = SystemClock.elapsedRealtime();

    Logging.info(TAG, "initDecodeInternal name: " + codecName + " type: " + codecInfo + " width: " + width + " height: " + height);

    // An output thread left from an earlier init means release was not called, so the codec is not
    // created twice.
    if (outputThread != null) {
      Logging.d(TAG, "initDecodeInternal called while the codec is already running");
      fallbackRequired = true;
      return DecodeResult.FALLBACK_SOFTWARE;
    }

    // Note: it is not necessary to initialize dimensions under the lock, since the output thread is not
    // running.
    this.width = width;
    this.height = height;
    // Stride and slice height start equal to the size until the output format reports real values.
    stride = width;
    sliceHeight = height;
    hasOutputFrame = false;
    // Decoding has to start with a key frame.
    awaitingKeyFrame = true;

    seiEnabled = false;
    lastFrameTs = 0;

    try {
      mediaCodec = codecFactory.createByCodecName(codecName);
    } catch (IOException | IllegalArgumentException e) {
      reportError("Cannot create media decoder " + codecName + e.toString(), 13520);

      Logging.d(TAG, "Cannot create media decoder " + codecName);
      fallbackRequired = true;
      return DecodeResult.FALLBACK_SOFTWARE;
    }
    try {
      MediaFormat format = MediaFormat.createVideoFormat(codecInfo.mimeType(), width, height);
      // The name is upper-cased before the prefix test, so a match does not depend on case.
      if (codecName.toUpperCase(Locale.getDefault()).indexOf("OMX.HISI.VIDEO.") != -1 ) {
        hisiCodec = true;
      } else {
        hisiCodec = false;
      }
      // At most one group of vendor low-latency keys is set, chosen by codec name prefix; the last
      // group also needs API level 29 or higher.
      if (!disableLowLatency) {
        if (codecName.toUpperCase(Locale.getDefault()).indexOf("OMX.MTK.VIDEO.") != -1) {
          Logging.d(TAG, codecName + " set mtk lowlatency.");
          format.setInteger("vdec-lowlatency", 1);
        } else if (codecName.toUpperCase(Locale.getDefault()).indexOf("OMX.QCOM.VIDEO.") != -1) {
          Logging.d(TAG, codecName + " set qcom lowlatency.");
          format.setInteger("vendor.qti-ext-low-latency.enable", 1);
        } else if (Build.VERSION.SDK_INT >= 29) {
          if (codecName.toUpperCase(Locale.getDefault()).indexOf("OMX.HISI.VIDEO.") != -1) {
            Logging.d(TAG, codecName + " set hisi lowlatency.");
            format.setInteger("vendor.hisi-ext-low-latency-video-dec.video-scene-for-low-latency-req", 1);
            format.setInteger("vendor.hisi-ext-low-latency-video-dec.video-scene-for-low-latency-rdy", -1);
          }
        }
      }

      // A rotation of 0 leaves the key unset, which keeps the codec's default orientation.
      if (rotation != 0) {
        //Setting the MediaCodec rotation-degrees.
        Logging.info(TAG, " set mediaCodec rotation-degrees:" + rotation);
        format.setInteger("rotation-degrees", rotation);
      }

      this.surface = surfaceProvider.getSurface();
      Logging.info(TAG, "configure with:" + this.surface);
      // The codec renders into the provider's current surface. The flag argument is 2 for
      // hisiCodec and 0 otherwise.
      mediaCodec.configure(format,this.surface,null, hisiCodec ? 2 : 0);
      mediaCodec.start();
    } catch (IllegalArgumentException | IllegalStateException | MediaCodec.CryptoException e) {
      reportError("initDecode failed" + e.toString(), 13521);
      Logging.e(TAG, "initDecode failed", e);
      // The codec was created but could not be configured or started, so it is released here; a
      // failed release is only logged.
      try {
        mediaCodec.release();
      } catch (Exception releaseException) {
        Logging.e(TAG, "Media decoder release failed in initDecodeInternal", releaseException);
      }
      mediaCodec = null;
      fallbackRequired = true;
      return DecodeResult.FALLBACK_SOFTWARE;
    }
    // running must be true before the thread starts, or its loop would exit at once and release
    // the new codec.
    running = true;
    outputThread = createOutputThread();
    outputThread.start();

    seiConfig = SwitchableStatsListener.getInstance();
    // SEI stats are gathered only when the listener exists, is enabled and the codec is AVC; its
    // mode is used as the report period in seconds.
    if (seiConfig != null) {
      boolean isAvcCodec = isAvcCodec();
      this.seiEnabled = seiConfig.enabled && isAvcCodec;
      this.reportIntervalSec = seiConfig.mode;
    }
    if (this.seiEnabled) {
      seiInfoList = Collections.synchronizedList(new ArrayList<FrameStats>());
      seiInfoQueue = new LinkedBlockingDeque<>();

      // scheduleWithFixedDelay rejects a non-positive delay, so any period of 0 or less is raised
      // to 1 second.
      if (reportIntervalSec <= 0) reportIntervalSec = 1;
      startReporting();
    }

    CallbackBridge.recordMinerixEvent(13485, "init direct surface decoder successfully,this:" + this + ",codec name:" + codecName);
    Logging.info(TAG, "initDecodeInternal done");
    return DecodeResult.OK;
  }


  /**
   * Linear scan; returns false for any value not in the list.
   */
  private boolean isSupportedColorFormat(int colorFormat) {
    for (int supported : CodecSupport.DECODER_COLOR_FORMATS) {
      if (supported == colorFormat) {
        return true;
      }
    }
    return false;
  }


  /**
   * Runs on the output thread when the codec reports a new format. The size comes from the crop
   * bounds when all four are present, else from width and height. For example, crop-left 0 and
   * crop-right 1279 give a width of 1 + 1279 - 0 = 1280.
   */
  private void onOutputFormatChanged(MediaFormat format) {
    outputThreadChecker.checkIsOnValidThread();

    Logging.info(TAG, "Decoder format changed: " + format.toString());
    final int newWidth;
    final int newHeight;
    if (format.containsKey(KEY_CROP_LEFT) && format.containsKey(KEY_CROP_RIGHT)
      && format.containsKey(KEY_CROP_BOTTOM) && format.containsKey(KEY_CROP_TOP)) {
      newWidth = 1 + format.getInteger(KEY_CROP_RIGHT) - format.getInteger(KEY_CROP_LEFT);
      newHeight = 1 + format.getInteger(KEY_CROP_BOTTOM) - format.getInteger(KEY_CROP_TOP);
    } else {
      newWidth = format.getInteger(MediaFormat.KEY_WIDTH);
      newHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
    }
    // Compare to existing width, height, and save values under the dimension lock.
    synchronized (this.frameLock) {
      // Once a frame has been delivered, a different size stops the output loop through setError
      // instead of updating the size.
      if (hasOutputFrame && (width != newWidth || height != newHeight)) {
        setError(new RuntimeException(
                "Unexpected size change. Configured " + width + "*" + height + ". New " + newWidth + "*" + newHeight));
        return;
      }
      width = newWidth;
      height = newHeight;
      // A new texture buffer replaces the old one on each accepted format; its reference-count
      // callbacks do nothing.
      textureBuffer = new TextureBufferImpl(newWidth, newHeight,
              VideoFrame.TextureBuffer.Type.OES, -1, new Matrix(),
              null,
              null, new TextureBufferImpl.RefCountMonitor() {
        @Override
        public void onDestroy(TextureBufferImpl b) {
        }

        @Override
        public void onRetain(TextureBufferImpl b) {
        }

        @Override
        public void onRelease(TextureBufferImpl b) {
        }
      });
    }

    synchronized (frameLock) {
      if (format.containsKey(KEY_STRIDE)) {
        stride = format.getInteger(KEY_STRIDE);
      }
      if (format.containsKey(KEY_SLICE_HEIGHT)) {
        sliceHeight = format.getInteger(KEY_SLICE_HEIGHT);
      }
      Logging.info(TAG, "Frame stride and slice height: " + stride + " x " + sliceHeight);
      // Stride and slice height are clamped so they are never smaller than width and height, even
      // if the codec reports smaller values.
      stride = Math.max(width, stride);
      sliceHeight = Math.max(height, sliceHeight);
    }
  }

  /**
   * Runs on the decoding thread. If the release times out or fails, no new codec is created and
   * that result goes back to decode.
   */
  private DecodeResult reinitDecode(int newWidth, int newHeight) {
    decodeThreadChecker.checkIsOnValidThread();
    Logging.info(TAG, "reinitDecode:" + Thread.currentThread().getName());

    DecodeResult result = releaseDecoder();
    if (result != DecodeResult.OK) {
      return result;
    }

    return initDecodeInternal(newWidth, newHeight);
  }

  /**
   * Runs on the output thread after its loop ends. Stop and release are tried separately so that a
   * failed stop still lets release run. A release failure is stored for releaseDecoder to report.
   */
  private void releaseMediaCodec() {
    outputThreadChecker.checkIsOnValidThread();

    Logging.info(TAG, "Releasing MediaCodec on output thread");
    try {
      mediaCodec.stop();
    } catch (Exception e) {
      Logging.e(TAG, "Media decoder stop failed", e);
    }
    try {
      mediaCodec.release();
    } catch (Exception e) {
      Logging.e(TAG, "Media decoder release failed", e);
      // Propagate exceptions caught during release back to the main thread.
      mediaCodecError = e;
    }
    mediaCodec = null;

    if (seiEnabled) {
      cancelReportTasks();
    }
    Logging.info(TAG, "Release on output thread done");
  }

  /**
   * Stops the output thread and waits for it to release the codec. It returns TIMEOUT if the wait
   * expires and ERROR if the output thread stored an exception.
   */
  private DecodeResult releaseDecoder() {
    initialized = false;

    // A decoder that is not running and has no output thread returns OK at once, so calling
    // release again has no effect.
    if (!running && outputThread == null) {
      Logging.info(TAG, "release: Decoder is not running.");
      return DecodeResult.OK;
    }
    try {
      // The latch is used only when surface switching is on, a fallback was requested and the
      // output loop is still running. It is waited for 1000 ms, against the 5000 ms join otherwise.
      if (surfaceSwitchEnabled && fallbackRequired && running) {
        releaseBarrier = new CountDownLatch(1);
      }
      running = false;
      if (releaseBarrier != null) {
        Logging.info(TAG, "releaseBarrier awaitUninterruptibly");
        if (!ThreadUtils.awaitUninterruptibly(releaseBarrier, 1000)) {
          Logging.d(TAG, "releaseBarrier awaitUninterruptibly timeout");
          return DecodeResult.TIMEOUT;
        }
      } else {
        // Using a max timeout to ensure the output thread cannot get stuck.
        Logging.info(TAG, "joinUninterruptibly");
        // Waits at most JOIN_TIMEOUT_MS; on timeout the finally block still clears outputThread,
        // so a later init can proceed.
        if (!ThreadUtils.joinUninterruptibly(outputThread, JOIN_TIMEOUT_MS)) {
          Logging.e(TAG, "Media decoder release timeout", new RuntimeException());
          return DecodeResult.TIMEOUT;
        }
      }
      // The stored exception is reported once and cleared, so the next release does not return
      // ERROR again.
      if (mediaCodecError != null) {
        // Log the exception and turn it into an error.
        Logging.e(TAG, "Media decoder release error", new RuntimeException(mediaCodecError));
        mediaCodecError = null;
        return DecodeResult.ERROR;
      }
    } finally {
      // Cleared on every path, including timeouts, so initDecodeInternal's running-thread check
      // does not refuse the next init.
      outputThread = null;
      releaseBarrier = null;
    }
    return DecodeResult.OK;
  }

  /**
   * Can be reached twice per release, from releaseMediaCodec and from release; the isShutdown
   * check skips a second shutdown. cancel(false) lets a report that is already running finish.
   */
  private void cancelReportTasks() {
    if (reportFuture != null) {
      reportFuture.cancel(false);
    }
    if (reportExecutor != null && !reportExecutor.isShutdown()) {
      reportExecutor.shutdownNow();
    }
  }

  /**
   * Records at most one event per init and only while initialized; since releaseDecoder clears
   * initialized, errors after a release are only logged.
   */
  private void reportError(String errorMessage, int errorCode) {
    if (errorReported) {
      Logging.d(TAG, "Already reported error, so ignore this report. error=" + errorMessage);
      return;
    }
    if (!initialized) {
      Logging.d(TAG, "the media codec dcoder has uninitialized. error=" + errorMessage);
      return;
    }
    errorReported = true;
    CallbackBridge.recordMinerixEvent(errorCode, errorMessage + ",frameInfos size:" + this.pendingFrameInfos.size() + ",this:" + this
            + ",codec name:" + codecName);
  }

  @Override
  public int getHeight() {
    return this.height;
  }

  @Override
  public int getWidth() {
    return this.width;
  }

  @Override
  public long getDecodedFrameCount() {
    return DecoderStatsStub.getDecodedFrameCount(this);
  }

  @Override
  public String getImplementationName() {
    return this.codecName;
  }

  /**
   * Runs on the decoding thread and queues one encoded frame. Returns OK, OK_AFTER_RESTART after a
   * size change, NO_OUTPUT while waiting for a key frame, NO_OUTPUT_AFTER_LONG_TIME on a stall, or
   * a release result. Hard failures release the decoder and return FALLBACK_SOFTWARE.
   */
  @Override
  public DecodeResult decode(EncodedImage frame, VideoDecoder.DecodeInfo info) {
    decodeThreadChecker.checkIsOnValidThread();
    // Also true after release, since running is cleared there, so decode returns UNINITIALIZED
    // until initDecode succeeds.
    if (mediaCodec == null || callback == null || !running) {
      reportError("decode uninitalized, codec: " + (mediaCodec != null) + ", callback: " + callback, 13522);
      return DecodeResult.UNINITIALIZED;
    }
    if (frame.buffer == null) {
      reportError("decode() - no input data", 13523);
      fallbackRequired = true;
      this.release();
      return DecodeResult.FALLBACK_SOFTWARE;
    }

    // Only delta frames of at least 44 bytes carry the stats header; key frames are queued whole.
    if (this.seiEnabled && frame.frameType == EncodedImage.FrameType.VideoFrameDelta && frame.buffer.capacity() >= SEI_HEADER_SIZE) {
      frame.buffer.position(SEI_PAYLOAD_OFFSET);
      frame.buffer.limit(SEI_HEADER_SIZE);
      ByteBuffer seiBuffer = frame.buffer.slice();

      // Each field is shifted right by one, and the index is then offset by 255; a raw int of 1000
      // gives 500 - 255 = 245.
      int encodeIndex = (seiBuffer.getInt() >> 1) - 255;
      long timestamp = seiBuffer.getLong() >> 1;
      long duration = seiBuffer.getLong() >> 1;
      long curTime = System.currentTimeMillis();
      FrameStats seiInfo = new FrameStats(encodeIndex, timestamp, duration, curTime, 0L);
      if (seiInfoQueue != null) {
        this.seiInfoQueue.offer(seiInfo);
      }

      // Moving the position to byte 44 keeps the header out of the bytes sent to the codec.
      frame.buffer.position(SEI_HEADER_SIZE);
      frame.buffer.limit(frame.buffer.capacity());
    }

    {
      // Counts only the bytes after any stripped header; an empty payload is treated as a hard
      // failure.
      int frameBytes = frame.buffer.remaining();
      if (frameBytes == 0) {
        reportError("decode() - input buffer empty", 13524);
        fallbackRequired = true;
        this.release();
        return DecodeResult.FALLBACK_SOFTWARE;
      }

      boolean resolutionChanged = false;

      final int currentWidth;
      final int currentHeight;
      // width and height are written by the output thread under frameLock, so they are read under
      // the same lock.
      synchronized (frameLock) {
        currentWidth = width;
        currentHeight = height;
      }

      // Check if the resolution changed and reset the codec if necessary.
      final int frameWidth = frame.encodedWidth;
      final int frameHeight = frame.encodedHeight;
      // A product of 0 means the frame does not state its size, so no restart happens. For
      // example, a codec set to 1280x720 that gets a 1920x1080 frame is rebuilt at 1920x1080.
      if (frameWidth * frameHeight > 0 && (frameWidth != currentWidth || frameHeight != currentHeight)) {
        resolutionChanged = true;
        DecodeResult result = reinitDecode(frameWidth, frameHeight);
        if (result != DecodeResult.OK) {
          return result;
        }
      }

      // A rotation change rebuilds the codec at the size read before any restart, so the new
      // rotation-degrees value is applied at configure time.
      if (this.surfaceProvider.getRotateDegree() != this.rotation) {
        this.rotation = this.surfaceProvider.getRotateDegree();
        Logging.info(TAG, "reinitDecode caused by rotation-degrees:" + this.rotation);
        CallbackBridge.recordMinerixEvent(13487, "reinitDecode caused by rotation-degrees:" + this.rotation);
        DecodeResult result = reinitDecode(currentWidth, currentHeight);
        if (result != DecodeResult.OK) {
          return result;
        }
      }

      // Each restart sets awaitingKeyFrame again, so a rebuilt codec only accepts input starting
      // from a key frame.
      if (this.awaitingKeyFrame) {
        if (frame.frameType != EncodedImage.FrameType.VideoFrameKey) {
          Logging.d(TAG, "decode() - key frame required first");
          return DecodeResult.NO_OUTPUT;
        }
      }

      int index;
      try {
        index = mediaCodec.dequeueInputBuffer(DEQUEUE_INPUT_TIMEOUT_US);
      } catch (IllegalStateException e) {
        reportError("dequeueInputBuffer failed" + e, 13525);
        fallbackRequired = true;
        this.release();
        return DecodeResult.FALLBACK_SOFTWARE;
      }
      // No input buffer within 500 ms is treated as the codec falling behind, and decoding falls
      // back.
      if (index < 0) {
        reportError("decode() - no HW buffers available; decoder falling behind", 13526);
        fallbackRequired = true;
        this.release();
        return DecodeResult.FALLBACK_SOFTWARE;
      }

      ByteBuffer buffer;
      try {
        buffer = mediaCodec.getInputBuffers()[index];
      } catch (IllegalStateException e) {
        reportError("getInputBuffers failed" + e, 13527);
        fallbackRequired = true;
        this.release();
        return DecodeResult.FALLBACK_SOFTWARE;
      }
      if (buffer.capacity() < frameBytes) {
        reportError("decode() - HW buffer too small", 13528);
        fallbackRequired = true;
        this.release();
        return DecodeResult.FALLBACK_SOFTWARE;
      }
      buffer.put(frame.buffer);
      // A fixed byte sequence is appended after the frame for hisiCodec, and its length is added
      // to the queued size.
      if (hisiCodec && !disableLowLatency) {
        byte[] hisiData = new byte[]{
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x01, (byte) 0x1E,
                (byte) 0x48, (byte) 0x53, (byte) 0x50, (byte) 0x49, (byte) 0x43,
                (byte) 0x45, (byte) 0x4E, (byte) 0x44,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x01, (byte) 0x00
        };
        buffer.put(hisiData);
        frameBytes += hisiData.length;
      }

      // Converts the capture time to microseconds for use as the pts; 33,000,000 ns becomes 33,000
      // us.
      long presentationTimeMs = TimeUnit.NANOSECONDS.toMicros(frame.captureTimeNs);
      long mediaCodecQueuedStampMS = SystemClock.elapsedRealtime();
      // The record is added before queueing so the output thread can find it; if queueing fails,
      // pollLast removes it again.
      this.pendingFrameInfos.offer(new PendingFrameInfo(mediaCodecQueuedStampMS, frame.rotation, presentationTimeMs));
      try {
        mediaCodec.queueInputBuffer(index, 0, frameBytes, presentationTimeMs, 0 /* flags */);
      } catch (IllegalStateException e) {
        reportError("queueInputBuffer failed" + e, 13529);
        this.pendingFrameInfos.pollLast();
        fallbackRequired = true;
        this.release();
        return DecodeResult.FALLBACK_SOFTWARE;
      }
      if (this.awaitingKeyFrame) {
        this.awaitingKeyFrame = false;
      }

      // With a threshold of 30 and an interval of 2000 ms, 31 pending records and 2001 ms since
      // the last output trigger NO_OUTPUT_AFTER_LONG_TIME. lastOutputTimeMs is then reset, so the
      // next signal needs another full interval.
      if (SurfaceVideoDecoder.noOutputKeyFrameEnabled&&this.pendingFrameInfos.size() > notDecodedFrameThreshold &&
              mediaCodecQueuedStampMS - lastOutputTimeMs > noOutputIntervalMs) {
        // MediaCodec decoder may get stuck, frame was not output for a long time.
        Logging.trace(TAG, "MediaCodec decoder no output");
        CallbackBridge.recordMinerixEvent(13587, "no output after a long time,to request a key frame,this:" + this);
        lastOutputTimeMs = mediaCodecQueuedStampMS;
        return DecodeResult.NO_OUTPUT_AFTER_LONG_TIME;
      }

      if (resolutionChanged) {
        return DecodeResult.OK_AFTER_RESTART;
      }
      return DecodeResult.OK;
    }
  }

  /**
   * The first report runs after 100 ms and then every reportIntervalSec seconds. The list is
   * copied and cleared under its lock and reported outside it, and exceptions are caught so later
   * runs are not suppressed.
   */
  public void startReporting() {
    reportExecutor = Executors.newSingleThreadScheduledExecutor();
    reportFuture = reportExecutor.scheduleWithFixedDelay(new Runnable() {
      @Override
      public void run() {
        try {
          if (seiConfig != null) {
            List<FrameStats> temp = new ArrayList<>();
            synchronized (seiInfoList) {
              temp.addAll(seiInfoList);
              seiInfoList.clear();
            }

            seiConfig.onStatsReported(temp);
          }
        } catch (Exception ex) {
          Logging.d(TAG, "run sei data report scheduleAtFixedRate Exception");
        }
      }
    }, 100, reportIntervalSec * 1000, TimeUnit.MILLISECONDS);
  }

  /**
   * One output-loop pass: it takes at most one output buffer, or handles a format change, then
   * delivers it. An IllegalStateException is logged and the loop just tries again on the next
   * pass.
   */
  public void drainOutputBuffer() {
    outputThreadChecker.checkIsOnValidThread();
    // If a surface was configured and the provider now has none, the pass sleeps 1 ms and returns
    // without touching the codec.
    if (this.surface != null) {
      Surface nowSuf = this.surfaceProvider.getSurface();
      // Wait until the provider has a valid surface again.
      if (nowSuf == null) {
        try {
          Thread.sleep(1);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
        return;
      }
    }
    try {
      MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
      Integer qp = null;
      Integer lastDequeueResult = null;
      final int result = mediaCodec.dequeueOutputBuffer(info, DEQUEUE_OUTPUT_TIMEOUT_US);

      if (result == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
        onOutputFormatChanged(mediaCodec.getOutputFormat());
        Logging.info(TAG, "MediaCodec INFO_OUTPUT_FORMAT_CHANGED frame pts: " + info.presentationTimeUs);
        return;
      } else if (result < 0) {
        Logging.verbose(TAG, "dequeueOutputBuffer returned " + result);
        return;
      }
      lastDequeueResult = result;

      lastOutputTimeMs = SystemClock.elapsedRealtime();

      int rotationDegrees = 0;
      {
        // Drop every output buffer that is already available and keep only the newest one.
        if (lossFrameEnabled){
          // For example, with buffers A, B and C ready, A and B are released unrendered and C is
          // kept. This pops two pending records and adds 3 to framesInWindow and 2 to
          // droppedInWindow.
          ++framesInWindow;
          MediaCodec.BufferInfo newInfo = new MediaCodec.BufferInfo();
          int rect2 = this.mediaCodec.dequeueOutputBuffer(newInfo, 1000);
          while (rect2 >= 0) {
            Logging.trace(TAG, "dropping Frame ===: " + lastDequeueResult);

            // One record is popped per dropped buffer so that the pending queue stays aligned with
            // the codec's output.
            this.pendingFrameInfos.poll();
            this.mediaCodec.releaseOutputBuffer(lastDequeueResult, false);

            // info now describes the newest buffer, so the pts matching below uses that buffer's
            // timestamp.
            info.flags = newInfo.flags;
            info.offset = newInfo.offset;
            info.presentationTimeUs = newInfo.presentationTimeUs;
            info.size = newInfo.size;

            ++framesInWindow;
            ++droppedInWindow;
            ++lossFrameCount;
            if (lossFrameCount == 1) {
              CallbackBridge.recordMinerixEvent(13497, "DirectSurfaceVideoDecoder is lossing a frame firstly");
            }
            lastDequeueResult = rect2;
            rect2 = this.mediaCodec.dequeueOutputBuffer(newInfo, 1000);
          }
          final long curTime = System.currentTimeMillis();
          if (curTime - windowStartMs > 1000) {
            dropRatio = (double)droppedInWindow / (double)framesInWindow;
            droppedInWindow = 0;
            framesInWindow = 0;
            windowStartMs = curTime;
          }
        }

        PendingFrameInfo frameInfo = this.pendingFrameInfos.poll();

        // A pts of 0 or less from the codec is replaced with the queued record's timestamp.
        if (frameInfo != null && info.presentationTimeUs <= 0) {
          Logging.trace(TAG, "Changed pts from " + info.presentationTimeUs + " to " + frameInfo.timestampUs);
          info.presentationTimeUs = frameInfo.timestampUs;
        }
        // When pts matching is on and the first record does not match, records are polled until
        // one has the same pts or the queue is empty. Every record polled on the way is discarded,
        // and if none matches, frameInfo keeps the first record.
        if (frameInfo == null || info.presentationTimeUs != frameInfo.timestampUs) {
          if (VideoFrame.isPtsMatchEnabled()) {
            // Find the queued item whose pts matches the output.
            while (this.pendingFrameInfos.size() > 0) {
              PendingFrameInfo queued = this.pendingFrameInfos.poll();
              if (queued != null) {
                // Old stamp, skip it.
                if (queued.timestampUs < info.presentationTimeUs) {
                  continue;
                }
                if (queued.timestampUs == info.presentationTimeUs) {
                  frameInfo = queued;
                  break;
                }
                Logging.trace(TAG, "New decoded frame pts less than queue item, cur pts: " + info.presentationTimeUs);
              }
            }
          }
        }
        if (frameInfo != null) {
          // For example, a frame queued at 10,000 ms and output at 10,016 ms gives 16, stored in
          // the qp slot.
          long decodeTimeMs = SystemClock.elapsedRealtime() - frameInfo.queuedAtMs;
          rotationDegrees = frameInfo.rotationDegrees;
          qp = (int)decodeTimeMs;

          if (seiEnabled) {
            long currTime = System.currentTimeMillis();
            // Takes one stats entry per matched frame, in queue order, and stamps it with the
            // wall-clock time of decoding.
            FrameStats seiData = this.seiInfoQueue.poll();
            if (seiInfoList!=null && seiData!=null) {
              seiData.decodedTimestamp = currTime;
              seiInfoList.add(seiData);
            }
          }
        } else {
          Logging.d(TAG, "frameInfo is null.");
        }
      }

      hasOutputFrame = true;

      if (seiConfig != null && seiConfig.getConfig() != null) {
        long curTime = System.currentTimeMillis();

        seiConfig.getConfig().onFrameRendered(lastFrameTs, curTime);
      }

      // Delivers the frame using the newest buffer index; any buffers dropped earlier have already
      // been released.
      releaseOutputFrame(lastDequeueResult, info, rotationDegrees, qp);
    } catch (IllegalStateException e) {
      Logging.e(TAG, "deliverDecodedFrame failed", e);
    }
  }

  public final Object frameLock = new Object();

  /**
   * The callback gets the frame first and the buffer is rendered afterwards. If the provider's
   * rotation no longer matches the configured one, the buffer is released without rendering, since
   * decode will rebuild the codec. The render delay is the release time plus 5 ms, so 3 ms becomes
   * 8.
   */
  public final void releaseOutputFrame(
          int outputBufferIndex, MediaCodec.BufferInfo info, int rotation, Integer qp) {
    synchronized (this.frameLock) {
    }
    currentFrameInfo = new DecodedFrameInfo(info.presentationTimeUs, qp);
    deliverFrameToCallback(null);
    long waitTime = SystemClock.elapsedRealtime();
    if (this.surfaceProvider.getRotateDegree() != this.rotation) {
      mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
    }  else {
      mediaCodec.releaseOutputBuffer(outputBufferIndex, true);
    }
    this.surfaceProvider.setRenderDelayMs((int) (SystemClock.elapsedRealtime() - waitTime + 5L));
  }

  /**
   * Returns false when the codec info has no MIME type.
   */
  public boolean isAvcCodec() {
    if (this.codecInfo.mimeType() !=  null) {
      return this.codecInfo.mimeType().equals("video/avc");
    } else {
      return false;
    }
  }

  /**
   * Stops the decoder, then clears the callback, the pending records and, for SEI, the report task
   * and its queue. It returns releaseDecoder's result even if that result is TIMEOUT or ERROR.
   */
  @Override
  public DecodeResult release() {
    Logging.info(TAG, "release:" + Thread.currentThread().getName());
    CallbackBridge.recordMinerixEvent(13494, "start to release the surface decoder:" + Thread.currentThread().getName() + ",this:" + this );
    DecodeResult res = releaseDecoder();
    callback = null;
    pendingFrameInfos.clear();
    if (seiEnabled) {
      cancelReportTasks();
      if (seiInfoQueue != null) {
        seiInfoQueue.clear();
      }
    }

    CallbackBridge.recordMinerixEvent(13495, "return from releasing the surface decoder:" + res + ",this:" + this );
    return res;
  }

  /**
   * Runs on the output thread. It wraps the current texture buffer with rotation 0 and a pts in
   * nanoseconds, so 33,000 us becomes 33,000,000 ns, and sends the drop ratio as an integer
   * percentage along with the total drop count.
   */
  public void deliverFrameToCallback(VideoFrame outputFrame) {
    DecodedFrameInfo frameInfo = currentFrameInfo;
    Integer qp = frameInfo.qp;
    long timestampNs = frameInfo.presentationTimeUs * 1000;

    VideoFrame newFrame = new VideoFrame(textureBuffer, 0, timestampNs);
    newFrame.setLossFrameStats((int)(this.dropRatio * 100),this.lossFrameCount);
    callback.onDecodedFrame(newFrame, qp, null);
  }
}
