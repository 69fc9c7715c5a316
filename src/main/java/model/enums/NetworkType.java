package model.enums;

/**
 * Mobile network generation, with the label that is reported as the device's network type.
 */
public enum NetworkType {

    NETWORK_TYPE_2G("2G"),
    NETWORK_TYPE_2_5G("2.5G"),
    NETWORK_TYPE_3G("3G"),
    NETWORK_TYPE_4G("4G"),
    NETWORK_TYPE_5G("5G"),
    UNKNOWN("UNKNOWN");

    public final String label;

    NetworkType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
