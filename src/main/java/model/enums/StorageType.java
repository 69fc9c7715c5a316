package model.enums;

/**
 * Storage that cloud files are listed from and uploaded to.
 */
public enum StorageType {
}
