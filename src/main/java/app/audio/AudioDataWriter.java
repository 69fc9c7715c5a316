/*
 * Accepts len bytes from data starting at off and returns an int result.
 */
package app.audio;

public interface AudioDataWriter {

    int write(byte[] data, int off, int len);
}
