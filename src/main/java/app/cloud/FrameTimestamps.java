/*
 * Captures one frame's ID and its four pipeline timestamps from a FrameStats, together with the
 * cid and uid it belongs to, and renders them as one semicolon-separated line. The values are
 * copied into primitive fields once, in the constructor, so later changes to the FrameStats are
 * not seen.
 */
package app.cloud;

import android.text.TextUtils;

import app.media.FrameStats;

public class FrameTimestamps {
    public FrameTimestamps(FrameStats frameStats, String cid, String uid){
        this.frameId = frameStats.frameId;
        this.preEncoderTimestamp = frameStats.preEncoderTimestamp;
        this.encodedTimestamp = frameStats.encodedTimestamp;
        this.preDecoderTimestamp = frameStats.preDecoderTimestamp;
        this.decodedTimestamp = frameStats.decodedTimestamp;
        // An empty or null cid or uid leaves the field at its initializer value, the empty string;
        // field initializers run before this constructor body even though they are declared below
        // it.
        if (!TextUtils.isEmpty(cid)) {
            this.cid = cid;
        }
        if (!TextUtils.isEmpty(uid)) {
            this.uid = uid;
        }
    }

    public String cid = "";
    public String uid = "";

    public String getCid() {
        return cid;
    }

    public long getDecodedTimestamp() {
        return decodedTimestamp;
    }

    public long getEncodedTimestamp() {
        return encodedTimestamp;
    }

    public int getFrameId() {
        return frameId;
    }

    public long getPreDecoderTimestamp() {
        return preDecoderTimestamp;
    }

    public long getPreEncoderTimestamp() {
        return preEncoderTimestamp;
    }

    public String getUid() {
        return uid;
    }

    public int frameId;
    /**
     * 编码之前的时间戳
     */
    public long preEncoderTimestamp;

    /**
     * 编码之后的时间戳
     */
    public long encodedTimestamp;
    /**
     * 解码之前的时间戳
     */
    public long preDecoderTimestamp;

    /**
     * 解码之后的时间戳
     */
    public long decodedTimestamp;

    @Override
    public String toString() {
        // Example: cid c1, an empty uid and frame 7 print as cid=c1;uid=;frameId=7;... with every
        // pair ending in a semicolon.
        return "cid=" + cid + ";" +
                "uid=" + uid + ";" +
                "frameId=" + frameId + ";" +
                "preEncoderTimestamp=" + preEncoderTimestamp + ";" +
                "encodedTimestamp=" + encodedTimestamp + ";" +
                "preDecoderTimestamp=" + preDecoderTimestamp + ";" +
                "decodedTimestamp=" + decodedTimestamp+";";
    }
}
