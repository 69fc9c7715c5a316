/*
 * String keys and event names held as compile-time constants, so callers get copies compiled in:
 * an upstream key, start and stop event names, a device info tag, and dotted user and fec
 * attribute keys.
 */
package app.media;

public final class MinerixKeys {

    public static final String UPSTREAM_KEY = "minerix_upstream";
    public static final String START_DC_EVENT = "StartDcHmVideoResource";
    public static final String STOP_DC_EVENT = "StopDcHmVideoResource";
    public static final String DEV_INFO = "DevInfo";
    public static final String USER_BRAND = "user.brand";
    public static final String USER_MODEL = "user.model";
    public static final String USER_OS = "user.os";
    public static final String USER_CID = "user.cid";
    public static final String USER_DEVICE_MEM = "user.device.mem";
    public static final String FEC_OPEN = "fec.open";
}
