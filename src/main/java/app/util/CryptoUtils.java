/*
 * Static helpers for AES encryption, hashing, HMAC, random key material and hex conversion, all
 * built on JCA providers. The AES, digest, key-generation and HMAC methods catch
 * GeneralSecurityException, log it through SdkLog, report it through Minerix.recordUrlEncodedError
 * and return null, so callers must null-check their results. The token builders chain the helpers
 * in a fixed order: hexToBytes for the key, then aesEncrypt, then sha1, then toHexString. One
 * shared SecureRandom supplies both IVs and random strings.
 */
package app.util;

import app.minerix.Minerix;

import android.util.Base64;
import android.util.Log;


import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    public static final String AES_ALGORITHM = "AES";

    public static final String AES_CBC_TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";

    public static final String EMPTY_STRING = "";

    /**
     * 128 bits makes generateAesKey128 return a 16-byte key.
     */
    public static final int AES_KEY_BITS =128;

    /**
     * 160 bits matches the 20-byte SHA-1 output, so generateHmacSha1Key returns 20 bytes.
     */
    public static final int HMAC_KEY_BITS =160;

    /**
     * 16 bytes is the AES block size, which CBC requires as its IV length.
     */
    public static final int IV_LENGTH =16;

    public static SecureRandom secureRandom = new SecureRandom();


    /**
     * Runs one complete AES operation, with mode set to Cipher.ENCRYPT_MODE or DECRYPT_MODE. The
     * transformation is plain "AES", so the provider's default mode and padding apply and no IV is
     * used. The key must be a valid AES length such as 16 bytes; otherwise init throws and null is
     * returned.
     */
    public static byte[] aesCipher(byte[] input, byte[] key, int mode) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key, AES_ALGORITHM);
            Cipher cipher = Cipher.getInstance(AES_ALGORITHM);
            cipher.init(mode, keySpec);
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            SdkLog.error("AES", "aes : " + Log.getStackTraceString(e));
            Minerix.recordUrlEncodedError("CryptoUtils::aes1::" + Log.getStackTraceString(e));
            return null;
        }
    }


    /**
     * Works like aesCipher but with explicit CBC and PKCS5 padding. The iv must be 16 bytes, and
     * decryption must receive the same iv that encryption used. A wrong key, a wrong iv or bad
     * padding all return null.
     */
    public static byte[] aesCbcCipher(byte[] input, byte[] key, byte[] iv, int mode) {

        try {
            SecretKeySpec keySpec = new SecretKeySpec(key, AES_ALGORITHM);
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance(AES_CBC_TRANSFORMATION);
            cipher.init(mode, keySpec, ivSpec);
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            SdkLog.error("AES", "aes : " + Log.getStackTraceString(e));
            Minerix.recordUrlEncodedError("CryptoUtils::aes2::" + Log.getStackTraceString(e));
            return null;
        }
    }


    /**
     * Decodes the plaintext with the platform default charset; a null from aesCipher is passed on
     * as null.
     */
    public static String aesDecryptToString(byte[] input, byte[] key) {

        byte[] output = aesCipher(input, key, Cipher.DECRYPT_MODE);
        if (output == null)
            return null;
        else
            return new String(output);
    }


    /**
     * Decrypts in CBC mode and decodes with the platform default charset, passing null through
     * when decryption fails.
     */
    public static String aesCbcDecryptToString(byte[] input, byte[] key, byte[] iv) {

        byte[] output = aesCbcCipher(input, key, iv, Cipher.DECRYPT_MODE);
        if (output == null)
            return null;
        return new String(output);
    }


    /**
     * Both strings become bytes in the platform default charset, so the raw bytes of keyString are
     * the AES key and must be 16, 24 or 32 bytes long. NO_WRAP returns a single line with no line
     * breaks.
     */
    public static String aesEncryptToBase64(String inputString, String keyString) {

        return  Base64.encodeToString(aesEncrypt(inputString.getBytes(), keyString.getBytes()), Base64.NO_WRAP);
    }


    public static byte[] aesEncrypt(byte[] input, byte[] key) {
        return aesCipher(input, key, Cipher.ENCRYPT_MODE);
    }


    public static byte[] aesCbcEncrypt(byte[] input, byte[] key, byte[] iv) {
        return aesCbcCipher(input, key, iv, Cipher.ENCRYPT_MODE);
    }

    /**
     * Byte array to hexadecimal string
     */
    public static String toHexString(byte[] buf) {
        StringBuffer strbuf = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            String hexStr = Integer.toHexString(buf[i] );
            // Integer.toHexString sign-extends negative bytes, so -1 gives "ffffffff" and
            // substring(6) keeps only "ff". Values 0 to 15 give one digit and get a leading zero,
            // so 10 becomes "0a".
            if (hexStr.length() > 3){
                strbuf.append(hexStr.substring(6));
            }else {
                if (hexStr.length() < 2){
                    strbuf.append( "0" +hexStr);
                }else {
                    strbuf.append( hexStr);
                }
            }
        }
        return strbuf.toString();
    }


    /**
     * Hashes salt followed by input once, then rehashes the previous result iterations-1 more
     * times. So iterations 3 gives H(H(H(salt+input))), and iterations 0 or 1 both give a single
     * hash. A null salt adds no prefix; an unknown algorithm name returns null.
     */
    public static byte[] digest(byte[] input, String algorithm, byte[] salt, int iterations) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            if (salt != null) {
                digest.update(salt);
            }
            byte[] result = digest.digest(input);

            for (int i = 1; i < iterations; i++) {
                digest.reset();
                result = digest.digest(result);
            }
            return result;
        } catch (GeneralSecurityException e) {
            Minerix.recordUrlEncodedError("CryptoUtils::digest::" + Log.getStackTraceString(e));
            SdkLog.error("AES", "digest ：" + Log.getStackTraceString(e));
            return null;
        }
    }


    /**
     * Single unsalted SHA-1, returning 20 bytes.
     */
    public static byte[] sha1(byte[] input) {
        return digest(input, "SHA-1", null, 1);
    }


    public static byte[] generateAesKey128() {
        return generateAesKey(AES_KEY_BITS);
    }


    /**
     * Returns the raw encoded key, which is keysize/8 bytes long, for example 16 bytes for 128.
     */
    public static byte[] generateAesKey(int keysize) {
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(AES_ALGORITHM);
            keyGenerator.init(keysize);
            SecretKey secretKey = keyGenerator.generateKey();
            return secretKey.getEncoded();
        } catch (GeneralSecurityException e) {
            SdkLog.error("AES", "generateAesKey : " + Log.getStackTraceString(e));
            Minerix.recordUrlEncodedError("CryptoUtils::generateAesKey::" + Log.getStackTraceString(e));
            return null;
        }
    }


    /**
     * Builds the token hex(SHA-1(AES(C, hexToBytes(sk)))), which is 40 lowercase hex characters.
     * Any exception, including one from a null argument, leaves the result null.
     */
    public static String generateCToken(String C, String sk) {
        String ctoken = null;
        try {
            byte[] aesencrypt = aesEncrypt(C.getBytes(),hexToBytes(sk));
            byte[] sha1ust = sha1(aesencrypt);
            ctoken=toHexString(sha1ust);
        }catch (Exception e){
            Minerix.recordUrlEncodedError("CryptoUtils::generateCToken::" + Log.getStackTraceString(e));
            SdkLog.error("AES", "generateCToken : " + Log.getStackTraceString(e));
        }

        return ctoken;
    }


    /**
     * Concatenates the parts in the order cak, cid, randomNumber, contentId, stt, which differs
     * from the parameter order. It then derives the token exactly as generateCToken does, so
     * reordering the parts changes every token.
     */
    public static String generateCTokenFromParts(String randomNumber,
                                                 String cak,
                                                 String cid,
                                                 String contentId,
                                                 String stt,
                                                 String sk) {
        String ctoken = null;
        try {
            byte[] aesencrypt = aesEncrypt((cak + cid + randomNumber + contentId +stt).getBytes(),
                    hexToBytes(sk));
            byte[] sha1ust = sha1(aesencrypt);
            ctoken = toHexString(sha1ust);
        } catch (Exception e) {
            Minerix.recordUrlEncodedError("CryptoUtils::generateCToken::" + Log.getStackTraceString(e));
            SdkLog.error("AES", "generateCToken : " + Log.getStackTraceString(e));
        }

        return ctoken;
    }


    /**
     * Generates a 20-byte HmacSHA1 key, or returns null when the algorithm is unavailable.
     */
    public static byte[] generateHmacSha1Key() {
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(HMAC_SHA1_ALGORITHM);
            keyGenerator.init(HMAC_KEY_BITS);
            SecretKey secretKey = keyGenerator.generateKey();
            return secretKey.getEncoded();
        } catch (GeneralSecurityException e) {
            SdkLog.error("AES", "generateHmacSha1Key : " + Log.getStackTraceString(e));
            Minerix.recordUrlEncodedError("CryptoUtils::generateHmacSha1Key::" + Log.getStackTraceString(e));
            return null;
        }
    }


    /**
     * Returns a fresh random 16-byte IV for aesCbcEncrypt. Using a new IV for each encryption
     * keeps identical plaintexts from producing identical ciphertexts.
     */
    public static byte[] generateIv() {
        byte[] iv = new byte[IV_LENGTH];
        secureRandom.nextBytes(iv);
        return iv;
    }


    /**
     * Draws count characters uniformly from 26 lowercase letters and 10 digits; a count of 0 or
     * less returns an empty string.
     */
    public static String randomAlphanumeric(int count) {

        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";

        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < count; i ++){
            sb.append(chars.charAt(secureRandom.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /**
     * Hexadecimal string to byte array
     */
    public static byte[] hexToBytes(String hexString)  {

        // Reads two hex digits per byte, so an odd trailing character is ignored: "abc" yields the
        // single byte 0xab, and "0aff" yields {10, -1}. A pair that fails to parse is logged and
        // left as 0, and the remaining pairs are still converted.
        byte[] result=new byte[hexString.length()/2];
        for(int i=0;i<result.length;i++){
            try{
                result[i]  =(byte)(Integer.parseInt(hexString.substring(i*2,i*2+2),16) & 0xff);
            }
            catch (Exception e){
                SdkLog.error("AES", "hexStringToByte : " + Log.getStackTraceString(e));
                Minerix.recordUrlEncodedError("CryptoUtils::hexStringToByte::" + Log.getStackTraceString(e));
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Returns the 20-byte HMAC-SHA1 of input under key, or null on failure.
     */
    public static byte[] hmacSha1(byte[] input, byte[] key) {

        try {
            SecretKeySpec signingKey = new SecretKeySpec(key, HMAC_SHA1_ALGORITHM);
            Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
            mac.init(signingKey);
            return mac.doFinal(input);
        } catch (GeneralSecurityException e) {
            SdkLog.error("AES", "hmacSha1 : " + Log.getStackTraceString(e));
            Minerix.recordUrlEncodedError("CryptoUtils::hmacSha1::" + Log.getStackTraceString(e));
            return null;
        }
    }


    /**
     * Recomputes the HMAC and compares it with expected byte by byte through Arrays.equals.
     */
    public static boolean verifyHmacSha1(byte[] expected, byte[] input, byte[] key) {

        byte[] actual = hmacSha1(input, key);
        return Arrays.equals(expected, actual);
    }


    /**
     * Returns the lowercase 32-character hex MD5 of str's default-charset bytes. Each byte is
     * masked with 0xFF and left-padded, so 5 becomes "05". If MD5 is unavailable, the input itself
     * is returned rather than null.
     */
    public static final String md5Hex(String str) {
        try {

            MessageDigest mdT = MessageDigest.getInstance("MD5");
            mdT.update(str.getBytes());
            byte[] md = mdT.digest();

            StringBuilder sb = new StringBuilder();
            for (byte b : md) {
                String tmp = Integer.toHexString(b & 0xFF);
                while(tmp.length() < 2)
                    tmp = '0' + tmp;
                sb.append(tmp);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            Minerix.recordUrlEncodedError("CryptoUtils::md5::" + Log.getStackTraceString(e));
            e.printStackTrace();

        }
        return str;
    }
}
