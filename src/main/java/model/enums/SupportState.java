package model.enums;

/**
 * Whether a capability is supported.
 */
public enum SupportState {

    UNKNOWN,
    UNSUPPORTED,
    SUPPORTED
}
