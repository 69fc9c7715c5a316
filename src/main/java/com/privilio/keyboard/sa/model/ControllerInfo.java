package com.privilio.keyboard.sa.model;

import com.privilio.keyboard.sa.KeyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout a GameController shows: its keys, and the type, 1 for the xbox pad and 2 for a key
 * layout.
 */
public class ControllerInfo {
    private List<KeyInfo> keyboard = new ArrayList<>();
    private int type;

    public List<KeyInfo> getKeyboard() {
        return keyboard;
    }

    public void setKeyboard(List<KeyInfo> keyboard) {
        this.keyboard = keyboard == null ? new ArrayList<>() : keyboard;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
