package model.enums;

/**
 * How a batch of cloud files is downloaded.
 */
public enum DownloadMode {

    NORMAL
}
