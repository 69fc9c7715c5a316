/*
 * Holds the audio capture settings and a controller that turns a record type into an audio record
 * factory and carries the mute state through setup. The expected order is setParameters, then
 * setInited, with setAdm supplying the device module at any point; reset returns the controller to
 * the uninitialized state. A mute requested before setParameters is kept and overrides the
 * config's initial mute.
 */
package org.webrtc.privilin.audio;

import app.audio.AudioDataWriter;
import app.audio.AudioDeviceModule;
import app.audio.AudioRecordFactory;
import app.audio.InputAudioRecordFactory;
import app.audio.SharedAudioRecordFactory;

import org.zallenor.Logging;

public class HmAudioConfig {

    public interface AudioConroller {

        /**
         * Values for Config.mRecordType; createFactory leaves the factory and writer as they were
         * for RECORD_DISABLE or any unknown value.
         */
        public static int RECORD_DISABLE   = 0;
        public static int RECORD_EXTERNAL  = 1;
        public static int RECORD_SHARED    = 2;
        public static int RECORD_EXCLUSIVE = 3;

        public static class Config {
            public int mRecordType;
            public boolean mInitMuted;
            /**
             * Boxed so that null means the builder's own setting is left alone;
             * HmAudioManager.prepare checks each for null.
             */
            public Integer mAudioInputSampleRate;
            public Boolean mAudioInputStereo;
            public Integer mAudioInputAudioFormat;
        }

        public boolean setParameters(Config config);

        public boolean mute(boolean muted);

        public int writePcm (byte[] pcmData, int offset, int len);
    }

    public static class AudioConrollerImpl implements AudioConroller {
        Config mConfig;
        AudioRecordFactory mAudioFactory;

        private AudioDeviceModule  mAdm;
        private AudioDataWriter mInputAudioWriter;

        private boolean mInited = false;
        private boolean mMuted;
        private boolean mPreMuteSetted;

        private void createFactory () {
            switch (mConfig.mRecordType) {
                case RECORD_SHARED :
                    mAudioFactory = new SharedAudioRecordFactory(mConfig.mInitMuted, true);
                    break;
                case RECORD_EXTERNAL :
                    mAudioFactory = new InputAudioRecordFactory();
                    // In external mode the same object is both the factory and the PCM sink used
                    // by writePcm.
                    mInputAudioWriter = (InputAudioRecordFactory)mAudioFactory;
                    break;
                case RECORD_EXCLUSIVE:
                    // Exclusive mode hands a null factory to the builder.
                    mAudioFactory = null;
                    break;
                default:
                    break;
            }
        }

        @Override
        public boolean mute(boolean muted) {
            // The value is stored before the module check so setAdm can replay it; before
            // initialization the flag makes setParameters keep this choice over mInitMuted.
            mMuted = muted;
            if (!mInited)
                mPreMuteSetted = true;
            if (mAdm != null) {
                mAdm.setMicrophoneMute(muted);
                return true;
            } else {
                // No module yet; the stored value is applied when setAdm runs.
                return false;
            }
        }

        public void setAdm (AudioDeviceModule adm) {
            Logging.info("AudioConrollerImpl", "setAdm, mAdm: " + mAdm + ", adm: " + adm + ", mMuted: " + mMuted);
            mAdm = adm;
            // Replays the stored mute state onto the new module.
            mute (mMuted);
        }

        public boolean setParameters (Config config) {
            // Refused once initialized; reset must run first.
            if (mInited)
                return false;

            mConfig = config;
            // Example: mute(false) called before setParameters with mInitMuted true leaves mMuted
            // false and rewrites mInitMuted to false, so the shared factory starts unmuted.
            if (!mPreMuteSetted) {
                mMuted = mConfig.mInitMuted;
            } else {
                mConfig.mInitMuted = mMuted;
            }
            // Cleared so only a mute before this call overrides the next config.
            mPreMuteSetted = false;
            createFactory();
            return true;
        }

        public int writePcm (byte[] pcmData, int offset, int len) {
            // Returns -1 when not initialized or when no writer exists.
            return (mInputAudioWriter == null || !mInited) ? -1 : mInputAudioWriter.write(pcmData, offset, len);
        }

        /**
         * mMuted and mConfig are kept.
         */
        public void reset () {
            mInited = false;
            mAdm = null;
            mPreMuteSetted = false;
        }

        public void setInited () {
            mInited = true;
        }

    }
}
