/*
 * A single shared manager around one audio controller: prepare applies a config to the audio
 * device module builder and installs the record factory, setAdm hands over the built module, and
 * startRecord and stopRecord toggle microphone mute. addPeerConnectTrack creates a local audio
 * track and attaches it to a peer connection.
 */
package org.webrtc.privilin.audio;

import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.zallenor.Logging;
import org.zallenor.MediaConstraints;
import org.zallenor.MediaStreamTrack;
import org.zallenor.PeerConnection;
import org.zallenor.PeerConnectionFactory;
import org.zallenor.audio.JavaAudioDeviceModule;

public class HmAudioManager {

    private String TAG = "HmAudioManager";
    private static final String AUDIO_TRACK_ID = "ARDAMSa0";
    private static HmAudioManager mInstance;

    HmAudioConfig.AudioConrollerImpl mAudioConroller = new HmAudioConfig.AudioConrollerImpl();

    private HmAudioManager() {}

    /**
     * Created on the first call.
     */
    public static HmAudioManager getInstance() {
        if (mInstance == null) {
            mInstance = new HmAudioManager();
        }
        return mInstance;
    }

    public void addPeerConnectTrack(PeerConnection peerConnection, MediaConstraints mediaConstraints, PeerConnectionFactory peerConnectionFactory) {
        // The stream id gets a random suffix that differs per call, while the track id stays
        // fixed.
        List<String> keys = Collections.singletonList("ARDAMS_AUDIO" + new Random().nextInt());
        MediaStreamTrack localAudioTrack = peerConnectionFactory.createAudioTrack(AUDIO_TRACK_ID, peerConnectionFactory.createAudioSource(mediaConstraints));
        localAudioTrack.setEnabled(true);
        peerConnection.addTrack(localAudioTrack, keys);
    }

    public void prepare(HmAudioConfig.AudioConroller.Config config, JavaAudioDeviceModule.Builder builder) {
        // Without a config, recording is shared and starts muted.
        if (config == null) {
            config = new HmAudioConfig.AudioConroller.Config();
            config.mInitMuted = true;
            config.mRecordType = HmAudioConfig.AudioConroller.RECORD_SHARED;
        }
        // The result is ignored; if the controller is already initialized, the fields below come
        // from its earlier config.
        mAudioConroller.setParameters(config);
        // Each null field leaves the builder's default in place.
        if (mAudioConroller.mConfig.mAudioInputSampleRate != null)
            builder.setInputSampleRate(mAudioConroller.mConfig.mAudioInputSampleRate);
        if (mAudioConroller.mConfig.mAudioInputStereo != null)
            builder.setUseStereoInput(mAudioConroller.mConfig.mAudioInputStereo);
        if (mAudioConroller.mConfig.mAudioInputAudioFormat != null)
            builder.setAudioFormat(mAudioConroller.mConfig.mAudioInputAudioFormat);
        // Null in exclusive mode.
        builder.setAudioRecordFactory(mAudioConroller.mAudioFactory);
        // Enables writePcm and makes later prepare calls keep the old config until release.
        mAudioConroller.setInited();
    }

    public void release() {
        // Clears initialization and the module; the mute state survives.
        mAudioConroller.reset();
    }

    public void setAdm(JavaAudioDeviceModule adm) {
        mAudioConroller.setAdm(adm);
    }

    public void startRecord() {
        Logging.info(TAG, "Microphone mute = false");
        // Without a module yet, the unmute is applied later by setAdm.
        mAudioConroller.mute(false);
    }

    public void stopRecord() {
        mAudioConroller.mute(true);
        Logging.info(TAG, "Microphone mute = true");
    }

}
