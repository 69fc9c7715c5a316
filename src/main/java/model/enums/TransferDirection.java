package model.enums;

/**
 * Direction of a cloud file transfer.
 */
public enum TransferDirection {

    UPLOAD,
    DOWNLOAD
}
