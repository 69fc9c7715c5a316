/*
 * Holds per-game input settings that Gson fills from JSON keys matching the @SerializedName names,
 * with every value kept as a string. The numeric getters parse those strings on each read and fall
 * back to fixed defaults when a value is null or empty. The string getters return the raw values
 * unchanged, and the setters store strings without any checking, so a bad number only surfaces
 * when its getter is called.
 */
package com.media.atkit.beans;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class GameInfo {
    public static final String TYPE_Y = "Y";
    public static final String TYPE_N = "N";

    @SerializedName("activeTime")
    public String activeTime;
    @SerializedName("cursorHiddle")
    public String cursorHiddle;
    @SerializedName("localCursor")
    public String localCursor;
    @SerializedName("mouseClickDelay")
    public String mouseClickDelay;
    @SerializedName("mouseModule")
    public String mouseModule;
    @SerializedName("mouseMoveOffset")
    public String mouseMoveOffset;
    @SerializedName("vKeyboard")
    public String vKeyboard;
    @SerializedName("slowdownRate")
    public String slowdownRate;

    @Override
    public String toString() {
        return "GameInfo{" +
                "activeTime='" + activeTime + '\'' +
                ", cursorHiddle='" + cursorHiddle + '\'' +
                ", localCursor='" + localCursor + '\'' +
                ", mouseClickDelay='" + mouseClickDelay + '\'' +
                ", mouseModule='" + mouseModule + '\'' +
                ", mouseMoveOffset='" + mouseMoveOffset + '\'' +
                ", vKeyboard='" + vKeyboard + '\'' +
                ", slowdownRate='" + slowdownRate + '\'' +
                '}';
    }

    public String getActivetime() {
        return activeTime;
    }

    public String getCursorHiddle() {
        return cursorHiddle ;
    }

    public String getLocalCursor() {
        return localCursor;
    }

    /**
     * Returns 300 when mouseClickDelay is null or empty, otherwise parses it; a non-numeric string
     * such as "30ms" makes Integer.parseInt throw NumberFormatException instead of falling back to
     * the default.
     */
    public int getMouseClickDelay() {
        if (TextUtils.isEmpty(mouseClickDelay)) {
            return 300;
        }
        return Integer.parseInt(mouseClickDelay);
    }

    /**
     * Null or empty gives 0; otherwise the string is parsed, so "2" yields 2.
     */
    public int getMouseModule() {
        if (TextUtils.isEmpty(mouseModule)) {
            return 0;
        }
        return Integer.parseInt(mouseModule);
    }

    /**
     * Null or empty gives 10; Integer.parseInt does not trim, so a value such as " 5" throws
     * NumberFormatException rather than yielding 5.
     */
    public int getMouseMoveOffset() {
        if (TextUtils.isEmpty(mouseMoveOffset)) {
            return 10;
        }
        return Integer.parseInt(mouseMoveOffset);
    }

    public String getVKeyboard() {
        return vKeyboard;
    }

    /**
     * Null or empty gives 0f; Float.parseFloat trims surrounding whitespace, so " 0.5 " yields
     * 0.5f, unlike the int getters above.
     */
    public float getSlowdownRate() {
        if (!TextUtils.isEmpty(slowdownRate)) {
            return Float.parseFloat(slowdownRate);
        } else {
            return 0f;
        }
    }

    public void setActiveTime(String activeTime) {
        this.activeTime = activeTime;
    }

    public void setCursorHiddle(String cursorHiddle) {
        this.cursorHiddle = cursorHiddle;
    }

    public void setLocalCursor(String localCursor) {
        this.localCursor = localCursor;
    }

    public void setMouseClickDelay(String mouseClickDelay) {
        this.mouseClickDelay = mouseClickDelay;
    }

    public void setMouseModule(String mouseModule) {
        this.mouseModule = mouseModule;
    }

    public void setMouseMoveOffset(String mouseMoveOffset) {
        this.mouseMoveOffset = mouseMoveOffset;
    }

    public void setSlowdownRate(String slowdownRate) {
        this.slowdownRate = slowdownRate;
    }

    public void setVKeyboard(String vKeyboard) {
        this.vKeyboard = vKeyboard;
    }
}
