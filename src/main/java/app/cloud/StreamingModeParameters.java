/*
 * Payload carrying a session cid and an integer streaming mode.
 */
package app.cloud;

public class StreamingModeParameters implements Payload {
	public String cid;
	public int streamingMode;

	@Override
	public String toString() {
		// The int mode is printed inside quotes, like the cid.
		return "SetStreamingModeParameters{" + "cid='" + cid + '\'' + "streamingMode='" + streamingMode + '\'' + '}';
	}
}
