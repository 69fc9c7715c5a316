// Stand-in for WebRTC's org.webrtc.VideoFrameDrawer: draws a texture frame through a GlDrawer with
// the frame's rotation applied.
package org.zallenor;

import android.graphics.Matrix;

public class VideoFrameDrawer {
    public void drawFrame(VideoFrame frame, RendererCommon.GlDrawer drawer, Matrix additionalRenderMatrix) {
        drawFrame(frame, drawer, additionalRenderMatrix, 0, 0, frame.getRotatedWidth(), frame.getRotatedHeight());
    }

    public void drawFrame(VideoFrame frame, RendererCommon.GlDrawer drawer, Matrix additionalRenderMatrix, int viewportX, int viewportY, int viewportWidth, int viewportHeight) {
        if (!(frame.getBuffer() instanceof VideoFrame.TextureBuffer)) {
            return;
        }
        VideoFrame.TextureBuffer buffer = (VideoFrame.TextureBuffer) frame.getBuffer();
        Matrix renderMatrix = new Matrix();
        renderMatrix.preTranslate(0.5f, 0.5f);
        renderMatrix.preRotate(frame.getRotation());
        renderMatrix.preTranslate(-0.5f, -0.5f);
        if (additionalRenderMatrix != null) {
            renderMatrix.preConcat(additionalRenderMatrix);
        }
        Matrix finalMatrix = new Matrix(buffer.getTransformMatrix());
        finalMatrix.preConcat(renderMatrix);
        float[] texMatrix = RendererCommon.convertMatrixFromAndroidGraphicsMatrix(finalMatrix);
        if (buffer.getType() == VideoFrame.TextureBuffer.Type.OES) {
            drawer.drawOes(buffer.getTextureId(), texMatrix, frame.getRotatedWidth(), frame.getRotatedHeight(), viewportX, viewportY, viewportWidth, viewportHeight);
        } else {
            drawer.drawRgb(buffer.getTextureId(), texMatrix, frame.getRotatedWidth(), frame.getRotatedHeight(), viewportX, viewportY, viewportWidth, viewportHeight);
        }
    }
}
