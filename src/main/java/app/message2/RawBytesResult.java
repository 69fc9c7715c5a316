/*
 * Frame carrying a raw byte array, stored by reference.
 */
package app.message2;

public class RawBytesResult extends Frame {
    public byte[] data;

    public RawBytesResult(byte[] bArr) {
        this.data = bArr;
    }
}
