/*
 * Bundles a peer connection observer with an optional certificate verifier. builder(observer)
 * starts an ObserverConfigBuilder, setVerifier can be chained onto it, and build passes both
 * current references into a config with final fields.
 */
package org.zallenor;

import androidx.annotation.Nullable;

/**
 * Holds a PeerConnection.Observer and an optional SSLCertificateVerifier.
 * Can be built using ObserverConfig.ObserverConfigBuilder.
 */
public final class ObserverConfig {

  public static ObserverConfigBuilder builder(PeerConnection.Observer observer) {
    return new ObserverConfigBuilder(observer);
  }

  /**
   * Builder class for the ObserverConfig.
   */
  public static class ObserverConfigBuilder {
    public PeerConnection.Observer   observer;
    /**
     * Stays null unless setVerifier is called, so build then yields a config whose getVerifier
     * returns null.
     */
    public SSLCertificateVerifier     verifier;

    public ObserverConfigBuilder(PeerConnection.Observer observer) {
      this.observer = observer;
    }

    public ObserverConfigBuilder setVerifier(final SSLCertificateVerifier verifier) {
      this.verifier = verifier;
      // Returns the same builder so calls can be chained before build.
      return this;
    }

    public ObserverConfig build() {
      // Each call makes a new config from the builder's current values, so one builder can produce
      // several configs.
      return new ObserverConfig(observer, verifier);
    }
  }

  public final PeerConnection.Observer    observer;
  public final SSLCertificateVerifier     verifier;

  public ObserverConfig(PeerConnection.Observer    observer,
                        SSLCertificateVerifier verifier) {
    this.observer                = observer;
    this.verifier               = verifier;
  }

  public PeerConnection.Observer getObserver() {
    return observer;
  }

  @Nullable
  public SSLCertificateVerifier getVerifier() {
    return verifier;
  }
}
