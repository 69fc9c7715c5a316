// Stand-in for WebRTC's org.webrtc.RtpSender: the sending side of one track, holding its
// parameters; requestKeyFrame is the fork's request for an immediate key frame.
package org.zallenor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RtpSender {
    private final String id;
    private MediaStreamTrack track;
    private List<String> streamIds;
    private RtpParameters parameters;
    private int keyFrameRequests;

    public RtpSender(String id, MediaStreamTrack track, List<String> streamIds) {
        this.id = id;
        this.track = track;
        this.streamIds = streamIds == null ? new ArrayList<String>() : new ArrayList<>(streamIds);
        this.parameters = new RtpParameters(id, RtpParameters.DegradationPreference.BALANCED,
                Collections.singletonList(new RtpParameters.Encoding(null, true, null)));
    }

    public String id() {
        return id;
    }

    public MediaStreamTrack track() {
        return track;
    }

    public synchronized RtpParameters getParameters() {
        RtpParameters copy = new RtpParameters(parameters.transactionId, parameters.degradationPreference,
                new ArrayList<RtpParameters.Encoding>());
        for (RtpParameters.Encoding e : parameters.encodings) {
            RtpParameters.Encoding c = new RtpParameters.Encoding(e.rid, e.active, e.scaleResolutionDownBy);
            c.maxBitrateBps = e.maxBitrateBps;
            c.minBitrateBps = e.minBitrateBps;
            c.maxFramerate = e.maxFramerate;
            copy.encodings.add(c);
        }
        return copy;
    }

    public synchronized boolean setParameters(RtpParameters parameters) {
        if (parameters == null || parameters.encodings.size() != this.parameters.encodings.size()) {
            return false;
        }
        this.parameters = parameters;
        return true;
    }

    public synchronized boolean requestKeyFrame() {
        if (track == null || !MediaStreamTrack.VIDEO_TRACK_KIND.equals(track.kind())) {
            return false;
        }
        keyFrameRequests++;
        return true;
    }

}
