package app.identity;

import crypto.aes.AesCipher;

/**
 * Decrypts a string with AesCipher, the same call that StringCodec.decodeString makes.
 */
public class StringDecoder {

    public String decodeString(String encoded) {
        return AesCipher.decrypt(encoded);
    }
}
