/*
 * Immutable settings for SRTP (encryption, authentication, replay protection) and SFrame, one flag
 * each, built directly or through Builder and read by native code via the annotated getters. The
 * four flags are split into two inner objects at construction and never change afterward.
 */
package app.media;

import org.zallenor.CalledByNative;

public final class Config {
    public final SFrameConfig sframeConfig;
    public final SrtpConfig srtpConfig;

    /**
     * Arguments run encryption, auth, replay protection, then SFrame, so new Config(true, false,
     * false, false) turns on encryption only.
     */
    public Config(boolean z, boolean z2, boolean z3, boolean z4) {
        this.srtpConfig = new SrtpConfig(z, z2, z3);
        this.sframeConfig = new SFrameConfig(z4);
    }

    public static Builder createBuilder() {
        return new Builder();
    }

    @CalledByNative
    public SrtpConfig getSrtpConfig() {
        return this.srtpConfig;
    }

    @CalledByNative
    public SFrameConfig getSFrameConfig() {
        return this.sframeConfig;
    }

    public static class Builder {
        public boolean authEnabled;
        public boolean encryptionEnabled;
        public boolean replayProtectionEnabled;
        public boolean sframeEnabled;

        public Builder setAuthEnabled(boolean z) {
            this.authEnabled = z;
            return this;
        }

        public Builder setEncryptionEnabled(boolean z) {
            this.encryptionEnabled = z;
            return this;
        }

        public Builder setReplayProtectionEnabled(boolean z) {
            this.replayProtectionEnabled = z;
            return this;
        }

        public Builder setSFrameEnabled(boolean z) {
            this.sframeEnabled = z;
            return this;
        }

        /**
         * Unset flags stay false, and every call makes a new Config from the current field values,
         * so one Builder can produce several configs.
         */
        public Config build() {
            return new Config(this.encryptionEnabled, this.authEnabled, this.replayProtectionEnabled, this.sframeEnabled);
        }

        public Builder() {
        }
    }


    /**
     * SFrameConfig and SrtpConfig are inner, non-static classes, so code outside Config needs an
     * enclosing instance, as in config.new SrtpConfig(...), to create one.
     */
    public final class SFrameConfig {
        public final boolean enabled;

        public SFrameConfig(boolean z) {
            this.enabled = z;
        }

        @CalledByNative("SFrame")
        public boolean isEnabled() {
            return this.enabled;
        }
    }


    public final class SrtpConfig {
        public final boolean authEnabled;
        public final boolean encryptionEnabled;
        public final boolean replayProtectionEnabled;

        public SrtpConfig(boolean z, boolean z2, boolean z3) {
            this.encryptionEnabled = z;
            this.authEnabled = z2;
            this.replayProtectionEnabled = z3;
        }

        @CalledByNative("Srtp")
        public boolean isAuthEnabled() {
            return this.authEnabled;
        }

        @CalledByNative("Srtp")
        public boolean isReplayProtectionEnabled() {
            return this.replayProtectionEnabled;
        }

        @CalledByNative("Srtp")
        public boolean isEncryptionEnabled() {
            return this.encryptionEnabled;
        }
    }
}
