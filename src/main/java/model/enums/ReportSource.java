package model.enums;

/**
 * Who reports the microphone state: the SDK itself or the app.
 */
public enum ReportSource {

    SDK,
    APP
}
