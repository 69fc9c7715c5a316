/*
 * A thin wrapper that passes a source buffer and its length to a native compressor and returns the
 * native result.
 */
package org.zallenor.log;

public class JNILogCompress
{
    public static int compress(byte[] srcData, int srcLen, byte[] dstData) {
        return nativeLZCompress(srcData, srcLen, dstData);
    }

    private static native int nativeLZCompress(byte[] sbuffer, int slen, byte[] dbuffer);

}
