package app.crypto;

import android.util.Base64;

public class Base64Utils {

    /**
     * Decodes Base64 text (line breaks and padding allowed) into bytes. Malformed input throws
     * IllegalArgumentException.
     */
    public static byte[] decode(String base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }
}
