package org.webrtc.privilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.webrtc.privilin.camera.HmCameraManager;
import org.zallenor.MediaStreamTrack;
import org.zallenor.PeerConnection;
import org.zallenor.RtpSender;
import org.zallenor.TextureViewRenderer;

import rtcserver.RtcStreamer;

@RunWith(RobolectricTestRunner.class)
public class UploadSwitchTest {
    private final Map<String, String> cloud = new HashMap<>();
    private HmRtcAdapterImpl adapter;
    private volatile RtcStreamer streamer;

    @Before
    public void setUp() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        cloud.put("rtc_upload_video_on", "1");
        HmRtcAdapter.Configuration configuration = new HmRtcAdapter.Configuration();
        configuration.mEnvVariableReader = (key, defaultValue) -> cloud.containsKey(key) ? cloud.get(key) : defaultValue;
        HmRtcEnvironment env = new HmRtcEnvironment(configuration, "");
        HmRtcGlobalConfig.setEnvironment(env);
        Context context = RuntimeEnvironment.getApplication();
        adapter = new HmRtcAdapterImpl();
        // a GS session whose exchange the test carries to a streamer with a FEC channel
        adapter.setGSUrl("http://127.0.0.1:1/gs?cid=1234");
        adapter.registerGSCallback((description, isAskOffer) -> {
            if (isAskOffer) {
                streamer = new RtcStreamer((offer, candidate) -> adapter.onRemoteDescription(offer), "fec");
            } else {
                streamer.setAnswer(description.description);
            }
        });
        adapter.initAdapter(env, context, new TextureViewRenderer(context), new TextureViewRenderer(context), "", "", "1234-room", "",
                "v", "", new SocketIORTCClient.HmSocketIOOptions(), null, 0, new FrameLayout(context));
        adapter.createConnect(null);
    }

    @After
    public void tearDown() {
        adapter.disconnect();
        if (streamer != null) {
            streamer.close();
        }
        HmCameraManager.getInstance().setEventObserver(null);
        HmRtcGlobalConfig.rtc_upload_video_on = false;
        HmRtcGlobalConfig.setEnvironment(null);
    }

    private static <T> T await(Callable<T> value) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.call();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no result in time");
    }

    private PeerConnection connection() throws Exception {
        Field client = HmRtcAdapterImpl.class.getDeclaredField("peerConnectionClient");
        client.setAccessible(true);
        Field pc = PeerConnectionClient.class.getDeclaredField("peerConnection");
        pc.setAccessible(true);
        return (PeerConnection) pc.get(client.get(adapter));
    }

    @Test
    public void fecChannelSwitchesFecOnTheConnection() throws Exception {
        assertEquals(PeerConnection.PeerConnectionState.CONNECTED, await(() -> streamer != null ? streamer.pollState(10) : null));
        PeerConnection pc = connection();
        // sent until the client has taken up the channel
        assertEquals(Long.valueOf(1), await(() -> streamer.send("fec", "OPEN") ? pc.getParameter("fec.open") : null));
        assertTrue(streamer.send("fec", "close"));
        await(() -> pc.getParameter("fec.open") == 0);
        // other text leaves it
        assertTrue(streamer.send("fec", "1"));
        Thread.sleep(100);
        assertEquals(Long.valueOf(0), pc.getParameter("fec.open"));
    }

    @Test
    public void cameraUploadSwitchesOnAndOff() throws Exception {
        List<String> camera = new CopyOnWriteArrayList<>();
        HmCameraManager.getInstance().setEventObserver(new HmCameraManager.CameraEventObserver() {
            @Override
            public void onOpen() {
                camera.add("open");
            }

            @Override
            public void onClose() {
                camera.add("close");
            }
        });
        // the session sends a camera track
        PeerConnection pc = await(this::connection);
        RtpSender sender = await(() -> pc.getSenders().isEmpty() ? null : pc.getSenders().get(0));
        assertEquals(MediaStreamTrack.VIDEO_TRACK_KIND, sender.track().kind());

        adapter.startCameraCapture();
        await(() -> camera.size() == 1);
        // a second start while the camera runs changes nothing
        adapter.startCameraCapture();
        Thread.sleep(100);
        assertEquals("[open]", camera.toString());
        adapter.stopCameraCapture();
        await(() -> camera.size() == 2);
        assertEquals("[open, close]", camera.toString());
    }
}
