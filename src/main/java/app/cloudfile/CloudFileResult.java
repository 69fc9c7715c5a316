/*
 * Holds one transfer result whose status code is stored as a string and read through getCode, with
 * predicates sorting codes into success, pending and failure groups.
 */
package app.cloudfile;

public class CloudFileResult {
    public static final int CODE_10001 = 10001;
    public static final int CODE_10002 = 10002;
    public static final int CODE_10003 = 10003;
    public static final int CODE_10004 = 10004;
    public static final int CODE_10005 = 10005;
    public static final int CODE_10006 = 10006;
    public static final int CODE_10007 = 10007;
    public static final int CODE_10008 = 10008;

    public static final String UPLOAD_IMAGE = "upload_image";
    public static final String DOWNLOAD_IMAGE = "download_image";
    public static final String IGNORE = "ignore";

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_PENDING = 1;
    public static final int CODE_FAILED = -1;

    public static final int STATE_FAILED = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_DONE = 2;

    public String code;
    public String fileId;
    public String remoteUrl;
    public String localPath;
    public String message;
    public int size;
    public String md5;
    public String mimeType;

    public boolean isPending() {
        return getCode() == CODE_PENDING;
    }

    public boolean isOk() {
        return getCode() == CODE_SUCCESS;
    }

    /**
     * Same test as isOk.
     */
    public boolean isSuccess() {
        return getCode() == CODE_SUCCESS;
    }

    /**
     * Equal to isPending, since CODE_PENDING is 1.
     */
    public boolean isCodeOne() {
        return getCode() == 1;
    }

    public boolean isCodeTwo() {
        return getCode() == 2;
    }

    /**
     * Because an unparseable code reads as -1, a null or non-numeric code is also a final error,
     * as are 10007 and 10008.
     */
    public boolean isCodeFinalErrors() {
        int code = getCode();
        return code == CODE_10007 || code == CODE_10008 || code == CODE_FAILED;
    }

    /**
     * True for any code besides 0, 1 and -1; for example 10003 or 2 gives true.
     */
    public boolean isCodeNotAllowed() {
        switch (getCode()) {
            case CODE_SUCCESS:
            case CODE_PENDING:
            case CODE_FAILED:
                return false;
            default:
                return true;
        }
    }

    /**
     * Like isCodeNotAllowed but also excludes 2, so 2 gives false while 10003 still gives true.
     */
    public boolean isCodeException() {
        switch (getCode()) {
            case CODE_SUCCESS:
            case CODE_PENDING:
            case STATE_DONE:
            case CODE_FAILED:
                return false;
            default:
                return true;
        }
    }

    /**
     * A null or non-numeric code such as "abc" makes parseInt throw NumberFormatException, which
     * is caught and turned into -1, the same value as CODE_FAILED.
     */
    public final int getCode() {
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
