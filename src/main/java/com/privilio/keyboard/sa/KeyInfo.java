package com.privilio.keyboard.sa;

/**
 * One key of a controller layout, as read from its JSON. x, y, width and height are fractions of
 * the controller's size, so a layout fits any screen. type tells how the key acts: a type with
 * "rock" in it is a rocker ("xbox-rock-lt" and "xbox-rock-rt" are analog sticks, the others
 * direction pads), every other type is a button. code is the InputOpData operation a button
 * sends, and value what it carries when down (the xinput button bit, or the trigger level).
 */
public class KeyInfo {
    private String type;
    private String text;
    private int code;
    private int value;
    private float x;
    private float y;
    private float width;
    private float height;

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public int getCode() {
        return code;
    }

    public int getValue() {
        return value;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /**
     * Rockers are the types with "rock" in their name.
     */
    public boolean isRocker() {
        return type != null && type.contains("rock");
    }

    /**
     * The two analog sticks of the xbox pad; other rockers report directions.
     */
    public boolean isAnalogRocker() {
        return "xbox-rock-lt".equals(type) || "xbox-rock-rt".equals(type);
    }

    @Override
    public String toString() {
        return "KeyInfo{" +
                "type='" + type + '\'' +
                ", text='" + text + '\'' +
                ", code=" + code +
                ", value=" + value +
                '}';
    }
}
