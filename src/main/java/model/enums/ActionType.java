package model.enums;

/**
 * Kind of a request sent over the access socket; it picks the message channel.
 */
public enum ActionType {

    INTENT_TYPE,
    UPDATE_VIEW_TYPE,
    MISC_TYPE,
    GPS_TYPE,
    CAP_SCREEN_TYPE,
    CLIPBOARD_TYPE
}
