package app.cloud;

/**
 * Key, label and default value are stored in the inherited event, message and code fields.
 */
public class ImeSettingItem extends SwitchImeEvent {
    public String getKey() { return this.event; }
    public void setKey(String key) { this.event = key; }

    public String getLabel() { return this.message; }
    public void setLabel(String label) { this.message = label; }

    public String getDefaultValue() { return this.code; }
    public void setDefaultValue(String defaultValue) { this.code = defaultValue; }
}
