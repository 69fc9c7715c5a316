package org.webrtc.privilin.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.webrtc.privilin.HmCameraWrapper;
import org.webrtc.privilin.HmDCMicrophone;
import org.webrtc.privilin.HmRtcAdapterImpl;
import org.webrtc.privilin.enums.VirtualDeviceTransportType;
import org.zallenor.DataChannel;
import org.zallenor.audio.JavaAudioDeviceModule;

@RunWith(RobolectricTestRunner.class)
public class AudioInjectionTest {
    private JavaAudioDeviceModule adm;

    @After
    public void tearDown() {
        adm.release();
        HmAudioManager.getInstance().release();
        HmCameraWrapper.getInstance().registerPermissionChecker(null);
    }

    // The recorder the WebRTC engine runs over the factory that HmAudioManager chose.
    private void record(HmAudioConfig.AudioConroller.Config config) {
        JavaAudioDeviceModule.Builder builder = JavaAudioDeviceModule.builder();
        HmAudioManager.getInstance().prepare(config, builder);
        adm = builder.createAudioDeviceModule();
        HmAudioManager.getInstance().setAdm(adm);
        assertTrue(adm.startRecording());
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    @Test
    public void injectedPcmFeedsTheRecorder() throws Exception {
        HmAudioConfig.AudioConroller.Config config = new HmAudioConfig.AudioConroller.Config();
        config.mRecordType = HmAudioConfig.AudioConroller.RECORD_EXTERNAL;
        config.mAudioInputSampleRate = 48000;
        config.mAudioInputStereo = false;
        record(config);
        // 10 ms frames of 48 kHz mono 16-bit PCM, in real time
        byte[] frame = new byte[960];
        for (int i = 0; i < 20; i++) {
            assertEquals(frame.length, HmAudioManager.getInstance().mAudioConroller.writePcm(frame, 0, frame.length));
            Thread.sleep(10);
        }
        await(() -> adm.getRecordedFrameCount() >= 15);
    }

    @Test
    public void adapterSwitchesTheSharedMicrophone() throws Exception {
        // the default: the shared microphone, muted until the adapter opens it
        record(null);
        Thread.sleep(100);
        assertEquals(0, adm.getRecordedFrameCount());
        HmRtcAdapterImpl adapter = new HmRtcAdapterImpl();
        adapter.startAudioRecorder();
        await(() -> adm.getRecordedFrameCount() > 3);
        adapter.stopAudioRecorder();
        Thread.sleep(50);
        long frames = adm.getRecordedFrameCount();
        Thread.sleep(100);
        assertEquals(frames, adm.getRecordedFrameCount());
    }

    @Test
    public void microphoneCommandsOpenAndCloseTheMicrophone() throws Exception {
        record(null);
        HmCameraWrapper.getInstance().registerPermissionChecker(permission -> true);
        DataChannel local = new DataChannel("PrivilinMicrophone", 0);
        DataChannel remote = new DataChannel("PrivilinMicrophone", 0);
        DataChannel.connect(local, remote);
        new HmDCMicrophone(local).setVdTransportType(VirtualDeviceTransportType.RTC_MEDIA_CHANNEL);
        remote.send(new DataChannel.Buffer(ByteBuffer.wrap("{\"cmd\":1}".getBytes(StandardCharsets.UTF_8)), false));
        await(() -> adm.getRecordedFrameCount() > 3);
        remote.send(new DataChannel.Buffer(ByteBuffer.wrap("{\"cmd\":2}".getBytes(StandardCharsets.UTF_8)), false));
        Thread.sleep(50);
        long frames = adm.getRecordedFrameCount();
        Thread.sleep(100);
        assertEquals(frames, adm.getRecordedFrameCount());
    }
}
