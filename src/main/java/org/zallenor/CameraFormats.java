/*
 * Picks capture parameters by scoring each candidate and taking the lowest score. Framerate ranges
 * are scored by how far their upper bound is from a target rate and how high their lower bound is,
 * and sizes by the summed width and height distance. Both selections go through ScoreComparator,
 * which turns a per-item integer score into a Comparator for Collections.min. CaptureFormat pairs
 * a size with a FramerateRange in thousandths of a frame per second and computes its buffer size
 * as NV21. addResolutionSample records a resolution's position in COMMON_RESOLUTIONS into a
 * histogram.
 */
package org.zallenor;

import android.graphics.ImageFormat;

import org.zallenor.Size;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraFormats {

  public final static String TAG = "CameraEnumerationAndroid";

  /**
   * The order of this list matters: addResolutionSample uses each entry's position as a histogram
   * bucket, so reordering or inserting entries changes which bucket a resolution is recorded in.
   */
  public static final ArrayList<Size> COMMON_RESOLUTIONS = new ArrayList<Size>(
        Arrays.asList(
          new Size(160, 120),
          new Size(240, 160),
          new Size(320, 240),
          new Size(400, 240),
          new Size(480, 320),
          new Size(640, 360),
          new Size(640, 480),
          new Size(768, 480),
          new Size(854, 480),
          new Size(800, 600),
          new Size(960, 540),
          new Size(960, 640),
          new Size(1024, 576),
          new Size(1024, 600),
          new Size(1280, 720),
          new Size(1280, 1024),
          new Size(1920, 1080),
          new Size(1920, 1440),
          new Size(2560, 1440),
          new Size(3840, 2160)
            ));

  // Prefers a fps range with an upper bound close to |framerate| and a low lower bound.
  // Errors above the thresholds are weighted more heavily.
  public static CaptureFormat.FramerateRange pickClosestFramerateRange(
      List<CaptureFormat.FramerateRange> frameRangeList,
      int               framerate) {
    // Collections.min throws NoSuchElementException for an empty list, so callers must pass at
    // least one range.
    return Collections.min(frameRangeList, new ScoreComparator<CaptureFormat.FramerateRange>() {
      // These thresholds are in the same thousandths-of-fps units as FramerateRange, and each unit
      // of error past a threshold costs the high weight instead of the low one.
      public static final int MAX_FPS_DIFF_THRESHOLD            = 5000;
      public static final int MAX_FPS_LOW_DIFF_WEIGHT           = 1;
      public static final int MAX_FPS_HIGH_DIFF_WEIGHT          = 3;
      public static final int MIN_FPS_THRESHOLD                 = 8000;
      public static final int MIN_FPS_LOW_VALUE_WEIGHT          = 1;
      public static final int MIN_FPS_HIGH_VALUE_WEIGHT         = 4;

      @Override
      public int score(CaptureFormat.FramerateRange range) {
        // Penalizes a high lower bound: a min of 15000 costs 8000 for the part below the threshold
        // plus 7000 times 4 above it, 36000 in total, while a min of 7000 costs only 7000.
        int minFpsError = penalty(range.min, MIN_FPS_THRESHOLD, MIN_FPS_LOW_VALUE_WEIGHT, MIN_FPS_HIGH_VALUE_WEIGHT);
        // framerate is in whole fps, so it is scaled by 1000 to match the range units; at 30 fps a
        // max of 30000 costs 0, and a max of 24000 costs 5000 plus 1000 times 3, which is 8000.
        int maxFpsError = penalty(Math.abs(framerate * 1000 - range.max), MAX_FPS_DIFF_THRESHOLD, MAX_FPS_LOW_DIFF_WEIGHT, MAX_FPS_HIGH_DIFF_WEIGHT);
        return minFpsError + maxFpsError;
      }

      // The penalty is piecewise linear and continuous at the threshold, because the part above
      // the threshold is added on top of threshold times lowWeight.
      public final int penalty(int value, int threshold, int lowWeight, int highWeight) {
        if (value < threshold) {
          return value * lowWeight;
        }
        return threshold * lowWeight + (value - threshold) * highWeight;
      }
    });
  }

  public static Size findClosestSize(List<Size> sizes, final int width, final int height) {
    return Collections.min(sizes,
        new ScoreComparator<Size>() {
          @Override
          public int score(Size size) {
            // Uses Manhattan distance; for a request of 1280x720, 1280x1024 scores 304 and 960x540
            // scores 500, so 1280x1024 is chosen.
            return (Math.abs(width - size.width) + Math.abs(height - size.height));
          }
        });
  }

  /**
   * Subclasses supply only score, and compare orders items by ascending score, so Collections.min
   * returns the lowest-scoring item.
   */
  public static abstract class ScoreComparator<T> implements Comparator<T> {
    public abstract int score(T value);

    @Override
    public int compare(T c1, T c2) {
      return score(c1) - score(c2);
    }
  }

  public static void addResolutionSample(Histogram histogram, Size resolution) {
    // indexOf returns -1 for a resolution not in the list, so unlisted sizes land in bucket 0 and
    // the twenty listed ones in buckets 1 to 20.
    int idx = COMMON_RESOLUTIONS.indexOf(resolution);
    histogram.addSample(idx + 1);
  }

  public static class CaptureFormat {
    // Class to represent a framerate range.
    // The values are multiplied by 1000, so 1000 represents one frame per second.
    public static class FramerateRange {
      /**
       * Both bounds are in thousandths of a frame per second, as are the thresholds in
       * pickClosestFramerateRange.
       */
      public int min;
      public int max;

      public FramerateRange(int min, int max) {
        this.min = min;
        this.max = max;
      }

      @Override
      public boolean equals(Object other) {
        if (!(other instanceof FramerateRange)) {
          return false;
        }
        final FramerateRange otherFramerate = (FramerateRange) other;
        return min == otherFramerate.min && max == otherFramerate.max;
      }

      @Override
      public int hashCode() {
        // Use prime close to 2^16 to avoid collisions for normal values less than 2^16.
        return 1 + 65537 * min + max;
      }

      @Override
      public String toString() {
        // Divides by 1000 to print whole frames per second, so a range of 15000 to 30000 prints as
        // [15.0:30.0].
        return "[" + (min / 1000.0f) + ":" + (max / 1000.0f) + "]";
      }
    }

    // Hardcoded NV21
    public final int imageFormat = ImageFormat.NV21;

    public final int width;
    public final int height;
    /**
     * Must not be null, because equals and hashCode call methods on it.
     */
    public final FramerateRange framerate;

    public CaptureFormat(int width, int height, int minFramerate, int maxFramerate) {
      this.width = width;
      this.height = height;
      this.framerate = new FramerateRange(minFramerate, maxFramerate);
    }

    /**
     * Stores the given range reference as it is instead of building a new one as the other
     * constructor does.
     */
    public CaptureFormat(int width, int height, FramerateRange framerate) {
      this.width = width;
      this.height = height;
      this.framerate = framerate;
    }

    // Calculates the frame size for the given dimensions and image format.
    public static int calculateFrameSize(int width, int height, int imageFormat) {
      if (imageFormat != ImageFormat.NV21) {
        throw new UnsupportedOperationException("Don't know how to calculate " + "the frame size of non-NV21 image formats.");
      }
      // NV21 reports 12 bits per pixel, so a 640x480 frame takes 640 * 480 * 12 / 8 = 460800
      // bytes.
      return (width * height * ImageFormat.getBitsPerPixel(imageFormat)) / 8;
    }

    // Calculates the frame size of this capture format.
    public int getFrameSize() {
      return calculateFrameSize(width, height, imageFormat);
    }

    // Check if this capture format is equal to another one. Two capture formats
    // are equal if all their fields are equal.
    @Override
    public boolean equals(Object other) {
      if (!(other instanceof CaptureFormat)) {
        return false;
      }
      final CaptureFormat otherFormat = (CaptureFormat) other;
      // Size and framerate must all match, and the framerate comparison checks both min and max.
      return width == otherFormat.width && height == otherFormat.height && framerate.equals(otherFormat.framerate);
    }

    @Override
    public int hashCode() {
      // Use prime close to 2^16 to avoid collisions for normal values less than 2^16.
      return 1 + (width * 65497 + height) * 251 + framerate.hashCode();
    }

    @Override
    public String toString() {
      return width + "x" + height + '@' + framerate;
    }
  }
}
