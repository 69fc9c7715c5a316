package model;

/**
 * The "data" of the keep-alive answers (operations 41 and 43): whether the cloud accepted the
 * request to keep the instance alive, or to stop keeping it.
 */
public class KeepAliveResult {
    public boolean success;
}
