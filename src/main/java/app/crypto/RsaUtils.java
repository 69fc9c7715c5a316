/*
 * Encrypts UTF-8 text with an RSA public key given as Base64-encoded X.509 bytes, using PKCS#1
 * padding and encrypting the input chunk by chunk, then concatenating the results.
 */
package app.crypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import app.logging.ExceptionLogger;

public class RsaUtils {

    public static final String ALGORITHM = "RSA";

    /**
     * Returns null if any step throws, including a bad key or a null rawText; the error is logged
     * and the stream is still closed.
     */
    public static byte[] encrypt(String rawText, String publicKey) {
        byte[] result = null;
        Cipher cipher;
        ByteArrayOutputStream output = null;
        try {
            PublicKey key = getPublicKey(ALGORITHM, publicKey);

            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);

            byte[] content = rawText.getBytes("UTF-8");
            int keyLength = cipher.getBlockSize();

            output = new ByteArrayOutputStream();
            // Each pass encrypts up to getBlockSize bytes starting at i, with the last chunk cut
            // to what remains: with a block size of 100, 250 bytes give chunks of 100, 100 and 50.
            for (int i = 0; i < content.length; i += keyLength) {
                int len = content.length - i;
                if (len < keyLength) {
                    keyLength = len;
                }
                byte[] temp = cipher.doFinal(content, i, keyLength);
                output.write(temp);
            }

            result = output.toByteArray();
        } catch (Exception e) {
            ExceptionLogger.d(e);
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    ExceptionLogger.d(e);
                }
            }
        }
        return result;
    }

    /**
     * Decodes the Base64 text, wraps it as an X.509 key spec and has KeyFactory for the given
     * algorithm build the key; malformed input throws to the caller.
     */
    public static PublicKey getPublicKey(String algorithm, String key) throws NoSuchAlgorithmException, Exception {
        byte[] keyBytes;
        keyBytes = Base64Utils.decode(key);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        return keyFactory.generatePublic(keySpec);
    }
}
