package org.webrtc.privilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.webrtc.privilin.minerix.RtcMinerixUtil;
import org.zallenor.StatsReport;
import org.zallenor.TextureBufferImpl;
import org.zallenor.TextureViewRenderer;
import org.zallenor.VideoFrame;

@RunWith(RobolectricTestRunner.class)
public class DelayInfoTest {
    private final Map<String, String> cloud = new HashMap<>();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<Object[]> calls = new CopyOnWriteArrayList<>();
    private HmRtcAdapterImpl adapter;
    private Object client;

    @Before
    public void setUp() throws Exception {
        RtcMinerixUtil.init((id, data, duration) -> events.add(id + " " + data));
        cloud.put("rtcEnableWeaklyNetReport", "1");
        HmRtcAdapter.Configuration configuration = new HmRtcAdapter.Configuration();
        configuration.mEnvVariableReader = (key, defaultValue) -> cloud.containsKey(key) ? cloud.get(key) : defaultValue;
        HmRtcEnvironment env = new HmRtcEnvironment(configuration, "");
        HmRtcGlobalConfig.setEnvironment(env);
        Context context = RuntimeEnvironment.getApplication();
        adapter = new HmRtcAdapterImpl();
        // a GS session: its peer connection is made at once and waits for the GS exchange
        adapter.setGSUrl("http://127.0.0.1:1/gs?cid=1234");
        adapter.initAdapter(env, context, new TextureViewRenderer(context), null, "", "", "1234-room", "", "v", "",
                new SocketIORTCClient.HmSocketIOOptions(), null, 0, new FrameLayout(context));
        Object callback = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HmPlayerCallback.class, HmStreamerCallback.class}, (proxy, method, args) -> {
                    calls.add(new Object[] {method.getName(), args == null ? null : args[args.length > 1 ? 1 : 0]});
                    return null;
                });
        adapter.setHmPlayerCallback((HmPlayerCallback) callback);
        adapter.setHmStreamerCallback((HmStreamerCallback) callback);
        adapter.createConnect(null);
        Field field = HmRtcAdapterImpl.class.getDeclaredField("peerConnectionClient");
        field.setAccessible(true);
        client = field.get(adapter);
        // connected (the stats of these tests stand for the stats timer's)
        adapter.currentConnectStatus = true;
    }

    @After
    public void tearDown() {
        adapter.disconnect();
        RtcMinerixUtil.unInit();
        HmRtcGlobalConfig.rtcEnableWeaklyNetReport = false;
        HmRtcGlobalConfig.setEnvironment(null);
    }

    private static StatsReport.Value v(String name, String value) {
        return new StatsReport.Value(name, value);
    }

    private void stats(String streamerWeaklyNet) {
        StatsReport pair = new StatsReport("Conn-0", "googCandidatePair", 0, new StatsReport.Value[] {
            v("currentRoundTripTime", "0.052"), v("bytesReceived", "500000"), v("localCandidateId", "l"),
            v("remoteCandidateId", "r"), v("googActiveConnection", "true")});
        StatsReport video = new StatsReport("ssrc_1_recv", "ssrc", 0, new StatsReport.Value[] {
            v("ssrc", "1"), v("transportId", "t"), v("googTrackId", "v0"), v("mediaType", "video"),
            v("bytesReceived", "3000000"), v("framesDecoded", "600"), v("googFrameRateReceived", "75"),
            v("googCurrentDelayMs", "40"), v("googDecodeMs", "5"), v("googCodecName", "H264"), v("googRtt", "52"),
            v("privilinRemoteToLocalClockOffset", "50")});
        StatsReport.Value[][] streamer = {{v("sendFps", "60"), v("available_bw_kbps", "8000"),
            v("streamerWeaklyNet", streamerWeaklyNet)}};
        adapter.onPeerConnectionStatsReady(new StatsReport[] {pair, video}, streamer, client);
    }

    private Object last(String method) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (int j = calls.size() - 1; j >= 0; j--) {
                if (calls.get(j)[0].equals(method)) {
                    return calls.get(j)[1];
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + method);
    }

    private String lastEvent(String id) throws Exception {
        for (int i = 0; i < 300; i++) {
            for (int j = events.size() - 1; j >= 0; j--) {
                if (events.get(j).startsWith(id + " ")) {
                    return events.get(j).substring(id.length() + 1);
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no event " + id);
    }

    @Test
    public void statsBecomeDelayInfoWeakNetworkAndBandwidthReports() throws Exception {
        // ten stats periods make one weak-network report; the streamer's first three lines are skipped
        for (int i = 0; i < 10; i++) {
            stats("1000,2,0,1,30,100:800");
        }
        HmFrameDelayInfo info = (HmFrameDelayInfo) last("onDelayInfoNeedSend");
        assertEquals(52, info.getCurrentRoundTripTime());
        assertEquals(62, info.getFrameRateOutput());
        assertEquals(75, info.getRealFrameRateOutput());
        assertEquals(40, info.getDelayTime());
        assertEquals(5, info.getDecodeTime());
        assertEquals("H264", info.getCodecName());
        assertEquals(60, info.getStreamerSendFps());
        // one line per period: time, bitrate, ..., rtt, ... and the streamer's line on the local clock
        String[] weak = lastEvent("16004").split(",");
        assertEquals(10, weak.length);
        assertTrue(weak[0], weak[0].contains("_52_") && weak[0].endsWith("_"));
        assertTrue(weak[3], weak[3].endsWith("_1050:2:0:1:30;150/800"));
        // the bandwidth estimate is reported only while the probe runs
        assertTrue(calls.stream().noneMatch(c -> c[0].equals("onCommonMessage")));
        assertTrue(adapter.setParameter("bwc", "start"));
        stats("");
        assertEquals(8000L, last("onCommonMessage"));
    }

    @Test
    public void frameInputTimesBecomeOperationDelay() throws Exception {
        HmOperationDelayReport report = new HmOperationDelayReport();
        List<Long> delays = new CopyOnWriteArrayList<>();
        report.setOperationDelayEvent(delays::add);
        HmRtcAdapterImpl.ProxyVideoSink sink = new HmRtcAdapterImpl.ProxyVideoSink();
        sink.setTarget(frame -> { }, null, new Handler(Looper.getMainLooper()));
        sink.setOperationDelayReport(report);
        for (long ago : new long[] {30, 50}) {
            VideoFrame frame = new VideoFrame(new TextureBufferImpl(8, 8, VideoFrame.TextureBuffer.Type.OES, 1,
                    new Matrix(), null, null, null), 0, 0);
            frame.setInputTimestampMs(SystemClock.elapsedRealtime() - ago);
            sink.onFrame(frame);
        }
        // every 100 ms: the average of the delays since the last report plus the salt (20 ms)
        report.startReport(100, false, 300, 20, adapter);
        for (int i = 0; i < 300 && delays.isEmpty(); i++) {
            Thread.sleep(10);
        }
        report.stopReport();
        assertEquals(Long.valueOf((30 + 50) / 2 + 20), delays.get(0));
    }

    @Test
    public void reportStartsAgainAfterStop() throws Exception {
        HmOperationDelayReport report = new HmOperationDelayReport();
        List<Long> delays = new CopyOnWriteArrayList<>();
        report.setOperationDelayEvent(delays::add);
        report.stopReport();
        report.stopReport();
        report.startReport(100, false, 300, 0, null);
        for (int i = 0; i < 300 && delays.isEmpty(); i++) {
            Thread.sleep(10);
        }
        report.stopReport();
        assertEquals(Long.valueOf(0), delays.get(0));
    }
}
