package app.cloud;

/**
 * Key, label and default value are stored in the inherited event, extra3 and extra2 fields.
 */
public class ImeSettingItem extends SwitchImeEvent {
    public String getKey() { return this.event; }
    public void setKey(String key) { this.event = key; }

    public String getLabel() { return this.extra3; }
    public void setLabel(String label) { this.extra3 = label; }

    public String getDefaultValue() { return this.extra2; }
    public void setDefaultValue(String defaultValue) { this.extra2 = defaultValue; }
}
