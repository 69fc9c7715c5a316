package model.enums;

/**
 * Protocol that a cloud file is fetched with.
 */
public enum Protocol {

    HTTP
}
