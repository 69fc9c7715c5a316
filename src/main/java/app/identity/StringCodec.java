package app.identity;

import crypto.aes.AesCipher;
import crypto.aes.ByteCodec;

/**
 * Encrypts or decrypts strings directly with AesCipher; byte arrays are first passed through
 * ByteCodec.encode with argument 2.
 */
public class StringCodec {
    public String encodeString(String value) {
        return AesCipher.encrypt(value);
    }

    public String decodeString(String value) {
        return AesCipher.decrypt(value);
    }

    public String encodeBytes(byte[] data) {
        return AesCipher.encrypt(ByteCodec.encode(data, 2));
    }
}
