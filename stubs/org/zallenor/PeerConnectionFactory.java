// Stand-in for WebRTC's org.webrtc.PeerConnectionFactory: makes the stand-in's peer connections,
// sources and tracks.
package org.zallenor;

import app.audio.AudioDeviceModule;

public class PeerConnectionFactory {
    public static class Options {
        public int networkIgnoreMask;
        public boolean disableEncryption;
        public boolean disableNetworkMonitor;
    }

    public static class Builder {
        private Options options;
        private AudioDeviceModule audioDeviceModule;

        private Builder() {
        }

        public Builder setOptions(Options options) {
            this.options = options;
            return this;
        }

        public Builder setAudioDeviceModule(AudioDeviceModule audioDeviceModule) {
            this.audioDeviceModule = audioDeviceModule;
            return this;
        }

        public PeerConnectionFactory createPeerConnectionFactory() {
            return new PeerConnectionFactory(options, audioDeviceModule);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    private final Options options;
    private final AudioDeviceModule audioDeviceModule;
    private boolean disposed;

    private PeerConnectionFactory(Options options, AudioDeviceModule audioDeviceModule) {
        this.options = options == null ? new Options() : options;
        this.audioDeviceModule = audioDeviceModule;
    }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration rtcConfig, PeerConnection.Observer observer) {
        checkNotDisposed();
        return new PeerConnection(rtcConfig, observer);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        checkNotDisposed();
        return new AudioSource(constraints);
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        checkNotDisposed();
        return new AudioTrack(id, source);
    }

    public VideoSource createVideoSource(boolean isScreencast) {
        checkNotDisposed();
        return new VideoSource(isScreencast);
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        checkNotDisposed();
        return new VideoTrack(id, source);
    }

    public void dispose() {
        disposed = true;
        if (audioDeviceModule != null) {
            audioDeviceModule.release();
        }
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("PeerConnectionFactory has been disposed.");
        }
    }
}
