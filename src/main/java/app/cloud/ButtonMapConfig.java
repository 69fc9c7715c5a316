package app.cloud;

import java.util.List;

/**
 * Gamepad button mapping settings: display flags, the version and the mapping list.
 */
public class ButtonMapConfig {
    public boolean defaultMouseMode;
    public boolean showTips;
    public boolean showTipsWindow;
    public boolean showMaps;
    public boolean isJoypad2Dpad;
    public boolean isKeyboard2Dpad;
    public String version;
    public List<ButtonMapping> buttonMappings;

    @Override
    public String toString() {
        return "ButtonMapConfig{" +
                "defaultMouseMode=" + defaultMouseMode +
                ", showTips=" + showTips +
                ", showTipsWindow=" + showTipsWindow +
                ", showMaps=" + showMaps +
                ", isJoypad2Dpad=" + isJoypad2Dpad +
                ", isKeyboard2Dpad=" + isKeyboard2Dpad +
                ", version='" + version + '\'' +
                ", buttonMappings=" + buttonMappings +
                '}';
    }
}
