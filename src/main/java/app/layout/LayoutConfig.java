package app.layout;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import app.keymap.KeyItem;

/**
 * A layout file as LayoutManager parses it: "config", "keyboard", "mouse" and "xbox".
 */
public class LayoutConfig {
    public Config config;
    public List<KeyItem> keyboard;
    public Mouse mouse;
    public List<KeyItem> xbox;

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public List<KeyItem> getKeyboard() {
        return keyboard;
    }

    public void setKeyboard(List<KeyItem> keyboard) {
        this.keyboard = keyboard;
    }

    public Mouse getMouse() {
        return mouse;
    }

    public void setMouse(Mouse mouse) {
        this.mouse = mouse;
    }

    public List<KeyItem> getXbox() {
        return xbox;
    }

    public void setXbox(List<KeyItem> xbox) {
        this.xbox = xbox;
    }

    /**
     * "xbox_alpha" is the overlay's transparency, 0 to 1.
     */
    public static class Config {
        @JSONField(name = "xbox_alpha")
        public float xboxAlpha = 1;

        public float getXboxAlpha() {
            return xboxAlpha;
        }

        public void setXboxAlpha(float xboxAlpha) {
            this.xboxAlpha = xboxAlpha;
        }
    }

    /**
     * "mode" is the layout's mouse mode; LayoutManager keeps it as the config version.
     */
    public static class Mouse {
        @JSONField(name = "mode")
        public int mode;

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }
    }
}
