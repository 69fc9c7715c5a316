package app.callback;

/**
 * Reports a result code and a status, both ints.
 */
public interface ResultCallback {
    void onResult(int code, int status);
}
