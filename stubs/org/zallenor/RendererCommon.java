// Stand-in for WebRTC's org.webrtc.RendererCommon: scaling types, renderer events and the
// matrix conversions between android.graphics.Matrix and GL's column-major float[16].
package org.zallenor;

import android.graphics.Matrix;

public class RendererCommon {
    public interface RendererEvents {
        void onFirstFrameRendered();

        void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation);
    }

    public interface GlDrawer {
        void drawOes(int oesTextureId, float[] texMatrix, int frameWidth, int frameHeight, int viewportX, int viewportY, int viewportWidth, int viewportHeight);

        void drawRgb(int textureId, float[] texMatrix, int frameWidth, int frameHeight, int viewportX, int viewportY, int viewportWidth, int viewportHeight);

        void release();
    }

    public enum ScalingType { SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED }

    public static float[] convertMatrixFromAndroidGraphicsMatrix(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return new float[] {
            values[0 * 3 + 0], values[1 * 3 + 0], 0, values[2 * 3 + 0],
            values[0 * 3 + 1], values[1 * 3 + 1], 0, values[2 * 3 + 1],
            0, 0, 1, 0,
            values[0 * 3 + 2], values[1 * 3 + 2], 0, values[2 * 3 + 2],
        };
    }

    public static Matrix convertMatrixToAndroidGraphicsMatrix(float[] matrix4x4) {
        float[] values = {
            matrix4x4[0 * 4 + 0], matrix4x4[1 * 4 + 0], matrix4x4[3 * 4 + 0],
            matrix4x4[0 * 4 + 1], matrix4x4[1 * 4 + 1], matrix4x4[3 * 4 + 1],
            matrix4x4[0 * 4 + 3], matrix4x4[1 * 4 + 3], matrix4x4[3 * 4 + 3],
        };
        Matrix matrix = new Matrix();
        matrix.setValues(values);
        return matrix;
    }
}
