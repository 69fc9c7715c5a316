/*
 * Payload asking for the session with the given cid to be kept alive; hangupType is 0 unless set.
 */
package app.cloud;

public class ForceKeepAliveParameters implements Payload {
	public String cid;
	public long hangupTimeSeconds; // 维持游戏的时间，单位秒
	public int hangupType = 0;

	@Override
	public String toString() {
		return "ForceKeepAliveParameters{" + "cid='" + cid + '\'' + ", hangupTimeSeconds=" + hangupTimeSeconds
				+ ", hangupType=" + hangupType + '}';
	}
}
