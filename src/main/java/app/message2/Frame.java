package app.message2;

/**
 * Base of the messages that pass between WebSocketConnection, its event loop and its writer.
 * Only the types that extend it can be queued for the writer.
 */
public class Frame {
}
