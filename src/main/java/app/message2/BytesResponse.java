/*
 * Response Frame with bytes, null when built without an argument.
 */
package app.message2;

public class BytesResponse extends Frame {
    public byte[] bytes;

    public BytesResponse(byte[] bArr) {
        this.bytes = bArr;
    }

    public BytesResponse() {
        this.bytes = null;
    }
}
