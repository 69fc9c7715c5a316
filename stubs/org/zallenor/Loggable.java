// Stand-in for WebRTC's org.webrtc.Loggable: receives the messages Logging would write.
package org.zallenor;

public interface Loggable {
    void onLogMessage(String message, Logging.Severity severity, String tag);
}
