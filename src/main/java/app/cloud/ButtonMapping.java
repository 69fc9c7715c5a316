/*
 * Describes one controller layout: a name, an image URL and a KeyButtonInfo for each face,
 * direction, shoulder, trackball and number button, plus an int for the function button. Every
 * KeyButtonInfo field starts null until it is filled in, so readers must check each one before
 * use.
 */
package app.cloud;

public class ButtonMapping {
    public String imageUrl;
    public String mappingName;
    public KeyButtonInfo buttonA;
    public KeyButtonInfo buttonB;
    public KeyButtonInfo buttonX;
    public KeyButtonInfo buttonY;

    public KeyButtonInfo buttonAB;
    public KeyButtonInfo buttonDirection;
    public KeyButtonInfo buttonCenter;
    public KeyButtonInfo buttonNum9;

    public KeyButtonInfo buttonRight;
    public KeyButtonInfo buttonLeft;
    public KeyButtonInfo buttonUp;
    public KeyButtonInfo buttonDown;

    public KeyButtonInfo buttonL2;
    public KeyButtonInfo buttonR2;
    public KeyButtonInfo buttonL1;
    public KeyButtonInfo buttonR1;
    public KeyButtonInfo trackBallL;
    public KeyButtonInfo trackBallR;

    public KeyButtonInfo buttonNum0;
    public KeyButtonInfo buttonNum1;
    public KeyButtonInfo buttonNum2;
    public KeyButtonInfo buttonNum3;
    public KeyButtonInfo buttonNum4;
    public KeyButtonInfo buttonNum5;
    public KeyButtonInfo buttonNum6;
    public KeyButtonInfo buttonNum7;
    public KeyButtonInfo buttonNum8;
    /**
     * Unlike the button fields this is a plain int, so it defaults to 0 rather than null.
     */
    public int buttonFn;
    /**
     * Only buttonX, buttonA and buttonNum0 appear, and only when non-null. The other buttons and
     * buttonFn are never printed.
     */
    public String toString(){
        // A null mappingName is written as the text null.
        String s = "mappingName = "+mappingName;
        if(buttonX !=null) s+=":buttonX = (" + buttonX.toString()+")";
        if(buttonA !=null) s+=":buttonA = (" + buttonA.toString()+")";
        if(buttonNum0 != null) s+=":buttonNum0 = (" + buttonNum0.toString()+")";
        return s;
    }

}
