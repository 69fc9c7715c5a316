package app.cloud;

/**
 * Maps each controller button to its key info; any button may be null.
 */
public class ButtonMapping {
    public String mappingId;
    public String mappingName;
    public KeyButtonInfo buttonA;
    public KeyButtonInfo buttonB;
    public KeyButtonInfo buttonX;
    public KeyButtonInfo buttonY;

    public KeyButtonInfo buttonStart;
    public KeyButtonInfo buttonSelect;
    public KeyButtonInfo buttonBack;
    public KeyButtonInfo buttonGuide;

    public KeyButtonInfo buttonRight;
    public KeyButtonInfo buttonLeft;
    public KeyButtonInfo buttonUp;
    public KeyButtonInfo buttonDown;

    public KeyButtonInfo buttonLt;
    public KeyButtonInfo buttonRt;
    public KeyButtonInfo buttonLb;
    public KeyButtonInfo buttonRb;
    public KeyButtonInfo buttonLeftStick;
    public KeyButtonInfo buttonRightStick;

    public KeyButtonInfo buttonNum0;
    public KeyButtonInfo buttonNum1;
    public KeyButtonInfo buttonNum2;
    public KeyButtonInfo buttonNum3;
    public KeyButtonInfo buttonNum4;
    public KeyButtonInfo buttonNum5;
    public KeyButtonInfo buttonNum6;
    public KeyButtonInfo buttonNum7;
    public KeyButtonInfo buttonNum8;
    public int stickDeadzone;
    /**
     * Only buttonX, buttonA and buttonNum0 appear, and only when non-null. The other buttons and
     * stickDeadzone are never printed.
     */
    public String toString(){
        String s = "mappingName = "+mappingName;
        if(buttonX !=null) s+=":buttonX = (" + buttonX.toString()+")";
        if(buttonA !=null) s+=":buttonA = (" + buttonA.toString()+")";
        if(buttonNum0 != null) s+=":buttonNum0 = (" + buttonNum0.toString()+")";
        return s;
    }

}
