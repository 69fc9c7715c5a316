package model.enums;

/**
 * Protocol of a video stream.
 */
public enum StreamProtocol {

    RTMP
}
