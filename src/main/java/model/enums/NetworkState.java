package model.enums;

/**
 * State of the network connection, handed to the control session.
 */
public enum NetworkState {
}
