/*
 * Draws one dashed, semi-transparent line across a full screen dimension: horizontally at landY or
 * vertically at portraitX, chosen by direction. AlignmentGuideSet sets these values and calls draw
 * on the line directly.
 */
package app.handle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.View;

public class DashedGuideLine extends View {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public Paint linePaint;
    public int lineLength;
    public int direction;
    public int lineHeight;
    public int portraitX;
    public int landY;

    public DashedGuideLine(Context context) {
        super(context);
    }

    /**
     * viewRange becomes the length of horizontal lines and the third argument the length of
     * vertical lines; AlignmentGuideSet passes the screen width and height. The paint draws
     * 10-pixel dashes with 10-pixel gaps.
     */
    public DashedGuideLine(Context context, int viewRange, int lineLength) {
        super(context);
        linePaint = new Paint();
        linePaint.setStrokeWidth(2);
        linePaint.setColor(0xa8ffe4);
        linePaint.setStyle(Paint.Style.STROKE);
        // This must follow setColor: the color literal has a zero alpha byte, so on its own it
        // would be invisible. Setting 153 of 255 makes the line about 60% opaque.
        linePaint.setAlpha(153);
        linePaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
        linePaint.setAntiAlias(true);
        this.lineLength = viewRange;
        this.lineHeight = lineLength;
    }

    public final void drawHorizontalLine(Canvas canvas, int y) {
        canvas.drawLine(0, y, lineLength, y, linePaint);
    }

    public final void drawVerticalLine(Canvas canvas, int x) {
        canvas.drawLine(x, 0, x, lineHeight, linePaint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Any direction other than the two constants draws nothing.
        if (direction == HORIZONTAL) {
            drawHorizontalLine(canvas, landY);
        } else if (direction == VERTICAL) {
            drawVerticalLine(canvas, portraitX);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setLandY(int y) {
        this.landY = y;
    }

    public void setPortraitX(int x) {
        this.portraitX = x;
    }

}
