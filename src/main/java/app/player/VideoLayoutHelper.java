/*
 * Computes a measured width and height for a video view from the parent's measure specs, the video
 * size, sample aspect ratio, rotation and an aspect ratio mode. Callers set size, ratio, rotation
 * and mode first, call measure, then read the result through getMeasuredWidth and
 * getMeasuredHeight. The view is held weakly, so getView returns null once it is collected. In
 * measure, mode 0 fits inside the parent, 1 fills it, 3 takes the spec sizes, 4 and 5 force 16:9
 * and 4:3, and other modes cap at the video's own size.
 */
package app.player;

import android.view.View;
import android.view.View.MeasureSpec;

import java.lang.ref.WeakReference;

/**
 * 视频布局工具类
 *
 */
public final class VideoLayoutHelper {
	public WeakReference<View> viewRef;
	/**
	 * Starts at 0, the fit mode.
	 */
	public int aspectRatioMode = 0;
	public int videoRotation;
	/**
	 * The sample aspect ratio is applied only when both sarNum and sarDen are positive.
	 */
	public int sarNum;
	public int sarDen;
	public int videoWidth;
	public int videoHeight;
	/**
	 * Results of the last measure call; they stay 0 until measure runs.
	 */
	public int measuredWidth;
	public int measuredHeight;

	public VideoLayoutHelper(View view) {
		viewRef = new WeakReference<>(view);
	}

	public View getView() {
		return (viewRef == null) ? null : viewRef.get();
	}

	public void setAspectRatioMode(int aspectRatioMode) {
		this.aspectRatioMode = aspectRatioMode;
	}

	public void setVideoRotation(int videoRotation) {
		this.videoRotation = videoRotation;
	}

	public int getMeasuredWidth() {
		return measuredWidth;
	}

	public int getMeasuredHeight() {
		return measuredHeight;
	}

	/*
	 * 设置真实视频分辨率
	 */
	public void setVideoSize(int width, int height) {
		this.videoWidth = width;
		this.videoHeight = height;
	}

	/*
	 * 设置视频采样宽高比
	 */
	public void setVideoSampleAspectRatio(int sarNum, int sarDen) {
		this.sarNum = sarNum;
		this.sarDen = sarDen;
	}

	/*
	 * 获取视频旋转角度
	 */
	public int getVideoRotation() {
		return videoRotation;
	}

	public void measure(int widthMeasureSpec, int heightMeasureSpec) {
		// These are packed measure specs holding mode and size, not plain sizes, so swapping them
		// also swaps each mode.
		int width = widthMeasureSpec;
		int height = heightMeasureSpec;

		// 视频旋转90或270度时交换宽高
		if (videoRotation == 90 || videoRotation == 270) {
			int temp = widthMeasureSpec;
			width = heightMeasureSpec;
			height = temp;
		}

		int widthSpecMode = MeasureSpec.AT_MOST;
		int widthSpecSize;
		int heightSpecMode = MeasureSpec.AT_MOST;
		int heightSpecSize;
		int measuredWidth;
		int measuredHeight;

		widthSpecSize = width;
		heightSpecSize = height;

		// getDefaultSize gives the video size for UNSPECIFIED specs and the spec size for AT_MOST
		// or EXACTLY; these values stand when the video size is not yet known.
		measuredWidth = View.getDefaultSize(this.videoWidth, width);
		measuredHeight = View.getDefaultSize(this.videoHeight, height);
		// 拉伸模式3：直接使用父View给出的尺寸
		if (aspectRatioMode == 3) {
			measuredWidth = widthSpecSize;
			measuredHeight = heightSpecSize;
		} else if (this.videoWidth > 0 && this.videoHeight > 0) {
			widthSpecMode = MeasureSpec.getMode(width);
			widthSpecSize = MeasureSpec.getSize(width);
			heightSpecMode = MeasureSpec.getMode(height);
			heightSpecSize = MeasureSpec.getSize(height);

			if (widthSpecMode == MeasureSpec.AT_MOST && heightSpecMode == MeasureSpec.AT_MOST) {
				// 父View的宽高比
				float specAspectRatio = (float) widthSpecSize / (float) heightSpecSize;
				float displayAspectRatio;
				// 根据拉伸模式计算显示宽高比
				switch (aspectRatioMode) {
					case 4: // 16:9
						// For a 90 or 270 rotation the forced ratios flip to 9:16 and 3:4 to match
						// the swapped specs.
						if (videoRotation == 90 || videoRotation == 270) {
							displayAspectRatio = 9.0f / 16.0f;
						} else {
							displayAspectRatio = 16.0f / 9.0f;
						}
						break;
					case 5: // 4:3
						if (videoRotation == 90 || videoRotation == 270) {
							displayAspectRatio = 0.75f;
						} else {
							displayAspectRatio = 4.0f / 3.0f;
						}
						break;
					default:
						// For example, 1920x1080 gives about 1.778, and with a 4:3 sample ratio
						// becomes about 2.370.
						displayAspectRatio = (float) this.videoWidth / (float) this.videoHeight;
						if (this.sarNum > 0 && this.sarDen > 0) {
							displayAspectRatio = displayAspectRatio * this.sarNum / this.sarDen;
						}
						break;
				}
				boolean shouldBeWider = displayAspectRatio > specAspectRatio;

				switch (aspectRatioMode) {
					case 0: // 适应父View
					case 4:
					case 5:
						if (shouldBeWider) {
							// 当需要视频比父View的更宽，则缩小视频宽度一致父View的宽
							measuredHeight = (int) (widthSpecSize / displayAspectRatio);
							measuredWidth = widthSpecSize;
						} else {
							// 当需要视频比父View的更窄，则缩小视频高度一致父View的高
							measuredHeight = heightSpecSize;
							measuredWidth = (int) (heightSpecSize * displayAspectRatio);
						}
						break;
					case 1: // 填充父View
						if (shouldBeWider) {
							// 当需要视频比父View的更宽，则将视频撑大一致父View的高
							measuredWidth = (int) (heightSpecSize * displayAspectRatio);
							measuredHeight = heightSpecSize;
						} else {
							// 当需要视频比父View的更窄，则将视频撑大一致父View的宽
							measuredHeight = (int) (widthSpecSize / displayAspectRatio);
							measuredWidth = widthSpecSize;
						}
						break;
					default:
						if (shouldBeWider) {
							// In other modes the video is not scaled above its own width or
							// height.
							measuredWidth = Math.min(this.videoWidth, widthSpecSize);
							measuredHeight = (int) (measuredWidth / displayAspectRatio);
						} else {
							measuredHeight = Math.min(this.videoHeight, heightSpecSize);
							measuredWidth = (int) (measuredHeight * displayAspectRatio);
						}
						break;
				}
			} else if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
				// the size is fixed
				measuredWidth = widthSpecSize;
				measuredHeight = heightSpecSize;

				// adjust size based on aspect ratio
				if (this.videoWidth * measuredHeight < measuredWidth * this.videoHeight) {
					measuredWidth = measuredHeight * this.videoWidth / this.videoHeight;
				} else if (this.videoWidth * measuredHeight > measuredWidth * this.videoHeight) {
					measuredHeight = measuredWidth * this.videoHeight / this.videoWidth;
				}
			} else if (widthSpecMode == MeasureSpec.EXACTLY) {
				measuredWidth = widthSpecSize;
				// The height follows the video ratio and is clamped only if the height spec is
				// AT_MOST; an UNSPECIFIED height is not clamped.
				measuredHeight = measuredWidth * this.videoHeight / this.videoWidth;
				if (heightSpecMode == MeasureSpec.AT_MOST && measuredHeight > heightSpecSize) {
					measuredHeight = heightSpecSize;
				}
			} else if (heightSpecMode == MeasureSpec.EXACTLY) {
				measuredHeight = heightSpecSize;
				measuredWidth = measuredHeight * this.videoWidth / this.videoHeight;
				if (widthSpecMode == MeasureSpec.AT_MOST && measuredWidth > widthSpecSize) {
					measuredWidth = widthSpecSize;
				}
			} else {
				// With neither side exact, the video size is used and shrunk first by the height
				// limit and then by the width limit, keeping the ratio each time.
				measuredWidth = this.videoWidth;
				measuredHeight = this.videoHeight;
				if (heightSpecMode == MeasureSpec.AT_MOST && measuredHeight > heightSpecSize) {
					measuredHeight = heightSpecSize;
					measuredWidth = measuredHeight * this.videoWidth / this.videoHeight;
				}
				if (widthSpecMode == MeasureSpec.AT_MOST && measuredWidth > widthSpecSize) {
					measuredWidth = widthSpecSize;
					measuredHeight = measuredWidth * this.videoHeight / this.videoWidth;
				}
			}

			// The result never exceeds the video size; if either side does, both reset to it, for
			// example a 1280x720 video fitted into 1920x1080 ends at 1280x720.
			if (measuredWidth > this.videoWidth || measuredHeight > this.videoHeight) {
				measuredWidth = this.videoWidth;
				measuredHeight = this.videoHeight;
			}
		}

		// Only the fields are updated; the view itself is not touched here.
		this.measuredWidth = measuredWidth;
		this.measuredHeight = measuredHeight;
	}
}
