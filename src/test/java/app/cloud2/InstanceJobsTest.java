package app.cloud2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.input.InputManager;
import android.view.InputDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import app.cloud.AudioParams;
import app.delay.DelayReport;
import app.minerix.Minerix;
import app.minerix.MinerixEventSender;
import cloudserver.Looping;
import cloudserver.WsServer;
import com.privilin.hmcp.beans.FrameDelayInfo;

/** Gamepad commands on the input socket, microphone capture and the delay-report batch. */
@RunWith(RobolectricTestRunner.class)
public class InstanceJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Map> events = new CopyOnWriteArrayList<>();

    @After
    public void reset() {
        Minerix.initialized = false;
        Minerix.reporter = null;
        AudioRecorder.getInstance().stopRecord(false);
        AudioRecorder.getInstance().reset();
        ShadowAudioRecord.clearSource();
    }

    private static InputDevice pad(int id) {
        InputDevice device = ShadowInputDevice.makeInputDeviceNamed("pad " + id);
        ReflectionHelpers.setField(device, "mId", id);
        ReflectionHelpers.setField(device, "mSources", InputDevice.SOURCE_JOYSTICK);
        return device;
    }

    @Test
    public void gamepadsAreStartedAndStoppedOverTheInputSocket() throws Exception {
        WsServer server = new WsServer();
        WebSocketManager manager = new WebSocketManager(context);
        try {
            InputManager inputManager = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
            shadowOf(inputManager).addInputDevice(pad(21));
            shadowOf(inputManager).addInputDevice(pad(22));
            manager.bindByteListener(server.url("/input"), null);
            Looping.until(() -> manager.isConnected2(WebSocketManager.ConnectionType.TYPE_INSTANCE));

            GamePadManager.getInstance().start(manager, context);
            GamePadManager.getInstance().start(manager, context);
            GamePadManager.getInstance().stop(manager);
            List<String> commands = new CopyOnWriteArrayList<>();
            for (String text; (text = server.texts.poll(2, TimeUnit.SECONDS)) != null; ) {
                if (!text.startsWith("ping")) {
                    commands.add(text);
                }
            }
            assertEquals(Arrays.asList("startGamePad:", "startGamePad2:", "stopGamePad:", "stopGamePad2:"), commands);
        } finally {
            manager.disconnect();
            server.shutdown();
        }
    }

    @Test
    public void microphoneCaptureIsDeliveredToTheCallback() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, (byte) 7);
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInBytes;
            }
        });
        List<byte[]> data = new CopyOnWriteArrayList<>();
        AudioRecorder recorder = AudioRecorder.getInstance();
        recorder.setCallback(bytes -> {
            if (data.isEmpty()) {
                data.add(bytes);
            }
        });
        recorder.startRecord(new AudioParams());
        assertTrue(data.isEmpty());
        recorder.setEnabled(true);
        recorder.startRecord(new AudioParams());
        Looping.until(() -> !data.isEmpty());
        assertEquals(AudioRecorder.RecordState.RECORDING, recorder.getState());
        assertEquals(7, data.get(0)[0]);
        recorder.stopRecord(false);
        assertEquals(AudioRecorder.RecordState.STOP, recorder.getState());
    }

    @Test
    public void aStopRightAfterTheStartEndsTheRecording() throws Exception {
        AudioRecorder recorder = AudioRecorder.getInstance();
        recorder.setEnabled(true);
        recorder.startRecord(new AudioParams());
        recorder.stopRecord(false);
        recorder.recordThread.join(2000);
        assertEquals(AudioRecorder.RecordState.STOP, recorder.getState());
    }

    @Test
    public void delaySamplesAreReportedInBatchesOfTheInterval() {
        Minerix.initialized = true;
        Minerix.reporter = new MinerixEventSender(context, "key", "") {
            @Override
            public void sendEvent(String key, Map event, int count, boolean cached) {
                events.add(event);
            }
        };
        VideoViewDelayReport report = new VideoViewDelayReport(null);
        report.startCollection(5);
        for (int i = 1; i <= 6; i++) {
            DelayReport sample = new DelayReport(new FrameDelayInfo());
            sample.packets = 20 + i;
            sample.endTime = 30;
            report.collect(sample);
        }
        List<String> batches = new CopyOnWriteArrayList<>();
        for (Map event : events) {
            if ("16003".equals(event.get("eventID"))) {
                batches.add((String) event.get("eventData"));
            }
        }
        assertEquals(1, batches.size());
        String[] samples = batches.get(0).split(",");
        assertEquals(5, samples.length);
        assertTrue(samples[0], samples[0].contains("|21|") && samples[4].contains("|25|"));
        report.stop();
        assertTrue(events.get(events.size() - 1).get("eventData").toString().contains("|26|"));
    }
}
