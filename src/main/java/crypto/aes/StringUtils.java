package crypto.aes;

/**
 * String checks used by the device identity code.
 */
public class StringUtils {

    /**
     * True for null and for the empty string; a blank string is not empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() <= 0;
    }
}
