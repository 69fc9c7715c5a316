/*
 * Frame holding bytes; the no-argument constructor leaves them null.
 */
package app.message2;

public class BytesPayload extends Frame {
    public byte[] bytes;

    public BytesPayload(byte[] bArr) {
        this.bytes = bArr;
    }

    public BytesPayload() {
        this.bytes = null;
    }
}
