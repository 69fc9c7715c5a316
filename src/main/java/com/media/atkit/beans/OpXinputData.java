/*
 * Holds one gamepad input sample as zero-initialized ints. The getters either return single values
 * or pack a stick's two axes into one int.
 */
package com.media.atkit.beans;

public class OpXinputData {
    public int thumbLx = 0;
    public int thumbLy = 0;
    public int thumbRx = 0;
    public int thumbRy = 0;
    public int buttons = 0;
    public int leftTrigger = 0;
    public int rightTrigger = 0;

    public int getButtons() {
        return buttons;
    }

    /**
     * Puts thumbLy in the high 16 bits and thumbLx in the low 16. The mask stops a negative x from
     * sign-extending over y; for example, x=-1 and y=1 give 0x0001FFFF.
     */
    public int getLeftThumb() {
        return (thumbLy << 16) | (thumbLx & 0xFFFF);
    }

    public int getLeftTrigger() {
        return leftTrigger;
    }

    /**
     * Same packing as getLeftThumb, applied to the right stick's axes.
     */
    public int getRightThumb() {
        return (thumbRy << 16) | (thumbRx & 0xFFFF);
    }

    public int getRightTrigger() {
        return rightTrigger;
    }

    public int getThumbLx() {
        return thumbLx;
    }

    public int getThumbLy() {
        return thumbLy;
    }

    public int getThumbRx() {
        return thumbRx;
    }

    public int getThumbRy() {
        return thumbRy;
    }

    public void setButtons(int buttons) {
        this.buttons = buttons;
    }

    public void setLeftTrigger(int leftTrigger) {
        this.leftTrigger = leftTrigger;
    }

    public void setRightTrigger(int rightTrigger) {
        this.rightTrigger = rightTrigger;
    }

    public void setThumbLx(int thumbLx) {
        this.thumbLx = thumbLx;
    }

    public void setThumbLy(int thumbLy) {
        this.thumbLy = thumbLy;
    }

    public void setThumbRx(int thumbRx) {
        this.thumbRx = thumbRx;
    }

    public void setThumbRy(int thumbRy) {
        this.thumbRy = thumbRy;
    }
}
