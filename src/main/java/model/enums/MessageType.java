package model.enums;

/**
 * Channel that carries messages to the cloud game.
 */
public enum MessageType {

    TRANSFER
}
