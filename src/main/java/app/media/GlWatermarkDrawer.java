/*
 * Draws a non-negative integer as a row of flat-colored cells with OpenGL ES 2.0: its digits in
 * base levelCount each pick a color, with white separator cells between and around them. The
 * shader is compiled lazily by prepareShader on the first drawLevels call, which needs a current
 * GL context on the calling thread; release deletes it and the next draw rebuilds it.
 */
package app.media;

import android.graphics.Matrix;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

import androidx.annotation.Nullable;

import org.zallenor.GlShader;
import org.zallenor.GlUtil;
import org.zallenor.RendererCommon;

public class GlWatermarkDrawer {

    public static final String TAG = "GlWatermarkDrawer";
    public static final String VERTEX_SHADER = "precision mediump float;\nattribute vec4 in_pos;\nattribute vec4 in_color;\nvarying vec4 out_color;\nuniform mat4 in_mvp_mat;\nvoid main() {\n  gl_Position = in_mvp_mat*in_pos;\n  out_color = in_color;\n}\n";
    public static final String FRAGMENT_SHADER = "precision mediump float;\nvarying vec4 out_color;\nvoid main() {\n  gl_FragColor =  out_color;\n}\n";
    public static final String POSITION_ATTR = "in_pos";
    public static final String COLOR_ATTR = "in_color";
    public static final String MVP_UNIFORM = "in_mvp_mat";

    /**
     * The corners span clip space, so the triangle strip fills whatever viewport is set.
     */
    public static final FloatBuffer POSITION_BUFFER = GlUtil.createFloatBuffer(new float[]{-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f});
    /**
     * These arrays feed only in_color, each as four identical RGBA values, so every cell is one
     * flat color; the all-ones buffer is opaque white.
     */
    public static final FloatBuffer IDENTITY_TEX_COORDS = GlUtil.createFloatBuffer(new float[]{1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f});
    public static final FloatBuffer ROTATED_90_TEX_COORDS = GlUtil.createFloatBuffer(new float[]{0f, 1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f, 0f, 0f});
    public static final FloatBuffer ROTATED_180_TEX_COORDS = GlUtil.createFloatBuffer(new float[]{0f, 0f, 1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f, 0f});
    public static final FloatBuffer WHITE_COLOR_BUFFER = GlUtil.createFloatBuffer(new float[]{1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f});

    public static final int MAX_LEVELS = 3;
    public float[] transformMatrix;
    public int levelCount;
    @Nullable
    public GlShader shaderProgram;
    public int positionHandle;
    public int colorHandle;
    public int mvpMatrixHandle;

    public GlWatermarkDrawer(int i) {
        // levelCount ends as 2 or 3: values of 1 or less become 3, and values above 3 are clamped
        // to 3.
        this.levelCount = i > 1 ? i : MAX_LEVELS;
        if (this.levelCount > MAX_LEVELS) {
            this.levelCount = MAX_LEVELS;
        }
        Matrix matrix = new Matrix();
        matrix.reset();
        this.transformMatrix = RendererCommon.convertMatrixFromAndroidGraphicsMatrix(matrix);
    }

    public GlWatermarkDrawer() {
        this(MAX_LEVELS);
    }

    public void drawPlaceholder(int i, int i2, int i3, int i4, int i5, int i6, float[] fArr) {
    }

    public void drawLevels(int i, int i2, int i3, int i4, int i5, int i6, boolean z) {
        if (i2 < 1 || i < 0) {
            return;
        }
        prepareShader(0, 0, i5, i6);
        GLES20.glUniformMatrix4fv(this.mvpMatrixHandle, 1, false, this.transformMatrix, 0);
        GLES20.glEnableVertexAttribArray(this.colorHandle);
        // Integer width per cell, e.g. width 120 with 3 digits gives 20, and the 7 cells then
        // start at i3 + 100, i3 + 80, down to i3 - 20, moving left.
        int i7 = i5 / (i2 * 2);
        int i8 = i5 + i3;
        int i9 = (i2 * 2) + 1;
        int[] iArr = new int[i9];
        int i10 = i;
        // Writes the value as base-levelCount digits, each preceded by a separator cell
        for (int i11 = 0; i11 < i2; i11++) {
            int i12 = i11 * 2;
            iArr[i12] = 4;
            // Least significant digit first, higher digits dropped: value 5 in base 3 with 2
            // digits gives [4, 2, 4, 1, 4], and 10 gives [4, 1, 4, 0, 4] since only 10 mod 9 fits.
            iArr[i12 + 1] = i10 % this.levelCount;
            i10 /= this.levelCount;
        }
        iArr[i9 - 1] = 4;
        for (int i13 = 0; i13 < i9; i13++) {
            // With z set the order flips, so the most significant digit lands next to the
            // rightmost separator.
            FloatBuffer texCoordBuffer = getTexCoordBuffer(z ? iArr[(i9 - i13) - 1] : iArr[i13]);
            i8 -= i7;
            GLES20.glVertexAttribPointer(this.colorHandle, 4, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
            GLES20.glViewport(i8, i4, i7, i6);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }
        // This unbinds whatever texture is bound there.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    public final FloatBuffer getTexCoordBuffer(int i) {
        // Digits 0, 1 and 2 get distinct colors; the separator 4 and any other value get white.
        return i == 0 ? IDENTITY_TEX_COORDS : i == 1 ? ROTATED_90_TEX_COORDS : i == 2 ? ROTATED_180_TEX_COORDS : WHITE_COLOR_BUFFER;
    }

    public final void prepareShader(int i, int i2, int i3, int i4) {
        // Attribute and uniform locations are fetched only when the program is created and stay
        // cached until release clears it.
        if (this.shaderProgram == null) {
            this.shaderProgram = new GlShader(VERTEX_SHADER, FRAGMENT_SHADER);
            this.shaderProgram.use();
            GlUtil.checkNoGLES2Error("Create shader");
            this.positionHandle = this.shaderProgram.getAttribLocation(POSITION_ATTR);
            this.colorHandle = this.shaderProgram.getAttribLocation(COLOR_ATTR);
            this.mvpMatrixHandle = this.shaderProgram.getUniformLocation(MVP_UNIFORM);
        }
        GlShader glShader = this.shaderProgram;
        if (glShader == null) {
            return;
        }
        glShader.use();
        GLES20.glEnableVertexAttribArray(this.positionHandle);
        GLES20.glVertexAttribPointer(this.positionHandle, 2, GLES20.GL_FLOAT, false, 0, POSITION_BUFFER);
        GlUtil.checkNoGLES2Error("Prepare shader");
    }

    public void release() {
        if (this.shaderProgram != null) {
            this.shaderProgram.delete();
            this.shaderProgram = null;
        }
    }
}
