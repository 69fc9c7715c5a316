package model.enums;

/**
 * Kind of an error handed to the control session.
 */
public enum ErrorType {

    OTHER
}
