/*
 * Mutable holder that pairs a CloudFile with the PeerListener to notify about it; both fields are
 * public, have getters and setters, and are never null-checked.
 */
package app.download;

import app.callback.PeerListener;
import app.cloud.CloudFile;

/**
 * Pairs a cloud file with its listener.
 */
public class RequestPair {
    public CloudFile request;
    public PeerListener callback;

    public RequestPair(CloudFile file, PeerListener earlyMediaPathListener) {
        this.request = file;
        this.callback = earlyMediaPathListener;
    }

    public CloudFile getRequest() {
        return request;
    }

    public void setRequest(CloudFile request) {
        this.request = request;
    }

    public PeerListener getCallback() {
        return callback;
    }

    public void setCallback(PeerListener callback) {
        this.callback = callback;
    }
}
