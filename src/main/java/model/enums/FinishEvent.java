package model.enums;

/**
 * Event that finished a play session.
 */
public enum FinishEvent {

    QUEUE_COMPLETE
}
