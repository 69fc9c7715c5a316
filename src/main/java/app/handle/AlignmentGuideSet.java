/*
 * Tracks six alignment coordinates of one overlay key (left, center and right x; top, center and
 * bottom y) and draws a dashed guide for each coordinate that lines up with another key. The
 * constructor derives the coordinates from the key's rectangle and builds one DashedGuideLine per
 * coordinate. updateGuides recomputes both after the key moves or resizes. Drawing needs
 * setButtons to have supplied the other keys, each with its own guide set, and happens only while
 * LayoutManager.paused and visible are both true.
 */
package app.handle;

import android.content.Context;
import android.graphics.Canvas;

import app.input.LayoutManager;

import java.util.ArrayList;
import java.util.List;

public class AlignmentGuideSet {
    public int leftX;
    public int centerX;
    public int rightX;
    public int topY;
    public int centerY;
    public int bottomY;
    public boolean visible = false;
    /**
     * These are the keys compared against, and the list may include the owner, which
     * drawMatchingLines skips. It starts empty, so nothing is drawn until setButtons supplies a
     * non-empty list.
     */
    public List<OverlayKey> buttons = new ArrayList<>();
    public OverlayKey owner;

    public DashedGuideLine leftLine;
    public DashedGuideLine centerXLine;
    public DashedGuideLine rightLine;
    public DashedGuideLine topLine;
    public DashedGuideLine centerYLine;
    public DashedGuideLine bottomLine;

    public AlignmentGuideSet(int posX, int posY, int width, int height,
                             int screenWidth, int screenHeight, Context context, OverlayKey button) {
        owner = button;
        leftX = posX;
        // Centers truncate toward zero: posX 10 and width 25 give 10 + 12.5 = 22.5, which is
        // stored as 22.
        centerX = (int) (posX + width * 0.5f);
        rightX = posX + width;
        topY = posY;
        centerY = (int) (posY + height * 0.5f);
        bottomY = posY + height;

        // Vertical lines take the screen height as their length and move along x; horizontal ones
        // span the screen width and move along y. Each line therefore needs only its one
        // coordinate set.
        leftLine = new DashedGuideLine(context, screenWidth, screenHeight);
        leftLine.setDirection(DashedGuideLine.VERTICAL);
        leftLine.setPortraitX(leftX);
        centerXLine = new DashedGuideLine(context, screenWidth, screenHeight);
        centerXLine.setDirection(DashedGuideLine.VERTICAL);
        centerXLine.setPortraitX(centerX);
        rightLine = new DashedGuideLine(context, screenWidth, screenHeight);
        rightLine.setDirection(DashedGuideLine.VERTICAL);
        rightLine.setPortraitX(rightX);

        topLine = new DashedGuideLine(context, screenWidth, screenHeight);
        topLine.setDirection(DashedGuideLine.HORIZONTAL);
        topLine.setLandY(topY);
        centerYLine = new DashedGuideLine(context, screenWidth, screenHeight);
        centerYLine.setDirection(DashedGuideLine.HORIZONTAL);
        centerYLine.setLandY(centerY);
        bottomLine = new DashedGuideLine(context, screenWidth, screenHeight);
        bottomLine.setDirection(DashedGuideLine.HORIZONTAL);
        bottomLine.setLandY(bottomY);
    }

    public void drawGuides(Canvas canvas) {
        if (buttons == null || buttons.size() == 0) return;
        if (!LayoutManager.paused) return;
        if (!visible) return;
        drawMatchingLines(canvas);
    }

    // draws a guide line for every edge or center that lines up with another button
    public void drawMatchingLines(Canvas canvas) {
        // A line is drawn once per matching key, so several matches redraw the same line over
        // itself. An edge also matches the opposite edge of the other key, which lets keys sit
        // flush side by side.
        for (OverlayKey button : buttons) {
            if (button == owner) continue;
            if (isAligned(leftX, button.guides.leftX) || isAligned(leftX, button.guides.rightX)) {
                leftLine.draw(canvas);
            }
            if (isAligned(centerX, button.guides.centerX)) {
                centerXLine.draw(canvas);
            }
            if (isAligned(rightX, button.guides.rightX) || isAligned(rightX, button.guides.leftX)) {
                rightLine.draw(canvas);
            }
            if (isAligned(topY, button.guides.topY) || isAligned(topY, button.guides.bottomY)) {
                topLine.draw(canvas);
            }
            if (isAligned(centerY, button.guides.centerY)) {
                centerYLine.draw(canvas);
            }
            if (isAligned(bottomY, button.guides.bottomY) || isAligned(bottomY, button.guides.topY)) {
                bottomLine.draw(canvas);
            }
        }
    }

    /**
     * One pixel of slack absorbs the truncation in the center values: 100 matches 99 or 101 but
     * not 102.
     */
    public final boolean isAligned(int p1, int p2) {
        return Math.abs(p1 - p2) <= 1;
    }

    public void updateGuides(int posX, int posY, int width, int height) {
        this.leftX = posX;
        this.centerX = (int) (posX + width * 0.5f);
        this.rightX = posX + width;
        this.topY = posY;
        this.centerY = (int) (posY + height * 0.5f);
        this.bottomY = posY + height;

        leftLine.setPortraitX(leftX);
        centerXLine.setPortraitX(centerX);
        rightLine.setPortraitX(rightX);
        topLine.setLandY(topY);
        centerYLine.setLandY(centerY);
        bottomLine.setLandY(bottomY);
    }

    /**
     * A null or empty list is ignored and the previous list stays in place, so this cannot clear
     * the targets.
     */
    public void setButtons(List<OverlayKey> buttons) {
        if (buttons != null && buttons.size() > 0) {
            this.buttons = buttons;
        }
    }
}
