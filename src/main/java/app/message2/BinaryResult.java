/*
 * Frame holding a byte array by reference, so later changes show through.
 */
package app.message2;

public class BinaryResult extends Frame {
    public byte[] data;

    public BinaryResult(byte[] bArr) {
        this.data = bArr;
    }
}
