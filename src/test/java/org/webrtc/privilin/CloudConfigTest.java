package org.webrtc.privilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.zallenor.DataChannel;
import org.zallenor.StatsReport;

@RunWith(RobolectricTestRunner.class)
public class CloudConfigTest {
    @Test
    public void cloudConfigsParseTheirStrings() {
        HmAVDelayCloudConfig.AVDelayParameters av = new HmAVDelayCloudConfig.AVDelayParameters();
        new HmAVDelayCloudConfig().parseAVDelayCloudConfig("enable:1,a_cap:100-50,v_play:-5-20,debug_log:1", av);
        assertEquals(100, av.mAudioCaptureParameters.maxThreshold);
        assertEquals(50, av.mAudioCaptureParameters.saltValue);
        // a negative threshold turns the whole config off
        assertFalse(av.enable);
        new HmAVDelayCloudConfig().parseAVDelayCloudConfig("enable:1,n_jitter:30-10,n_cap_to_decoded:8", av = new HmAVDelayCloudConfig.AVDelayParameters());
        assertTrue(av.enable);
        assertEquals(30, av.mNetJitterParameters.maxThreshold);
        assertEquals(8, av.videoFromCapToDecodedThreshold);

        HmOperationDelayConfig operation = new HmOperationDelayConfig();
        operation.parseConfig("enable:1,interval_ms:500,cor:7");
        assertTrue(operation.isEnable());
        assertEquals(500, operation.getIntervalMs());
        assertEquals(7, operation.getSaltMs());
        assertEquals(300, operation.getMaxDelayMs());
        operation.parseConfig(null);
        assertFalse(operation.isEnable());

        HmRtcStunRequestResendCfg stun = new HmRtcStunRequestResendCfg("enable:1,resend_rto:200,resend_count:x,switch_rtmp:1");
        assertEquals(200, stun.getResendRto());
        assertEquals(-1, stun.getResendCount());
        assertTrue(stun.isEnableSwitchRtmp());
        assertEquals(-1, new HmRtcStunRequestResendCfg("enable:0,resend_rto:200").getResendRto());

        HmRtcUdpPortCfg.HmRtcUdpPortRangeCfg ports = new HmRtcUdpPortCfg("enable:1,port_range:50000-70000").getPortRange();
        assertEquals(50000, ports.udpMinPort);
        assertEquals(0, ports.udpMaxPort);
        assertEquals(0, new HmRtcUdpPortCfg("enable:1,port_range:50000").getPortRange().udpMinPort);

        assertEquals(9, new HmCacheDecodersConfig("enable:1,timeout:9", "cache_decoders").getTimeout());
        assertEquals(6, new HmCacheDecodersConfig(null, "cache_decoders").getTimeout());
    }

    private static DataChannel[] pair(String label) {
        DataChannel local = new DataChannel(label, 0);
        DataChannel remote = new DataChannel(label, 0);
        DataChannel.connect(local, remote);
        return new DataChannel[] {local, remote};
    }

    private static void send(DataChannel channel, String text) {
        channel.send(new DataChannel.Buffer(ByteBuffer.wrap(text.getBytes(StandardCharsets.UTF_8)), false));
    }

    @Test
    public void dataChannelHelpersReadTheStreamersMessages() {
        // VQA: a leading field, then the sixteen jank durations
        DataChannel[] vqa = pair("vqa");
        HmDCObserverVQA observer = new HmDCObserverVQA();
        new HmDCSimple("vqa", vqa[0], observer, null);
        send(vqa[1], "x|1700000000000|1|2|3|4|5|6|7|8|9|10|11|12|13|14|15");
        StatsReport.Value[] values = observer.getStatCollector().getStats();
        assertEquals("Streamer_utcTimeMs", values[0].name);
        assertEquals("1700000000000", values[0].value);
        assertEquals("15", values[15].value);
        // too few fields leave the last values
        send(vqa[1], "x|1|2");
        assertEquals("1700000000000", observer.getStatCollector().getStats()[0].value);

        // streamer stats: input fps|send fps|kbps|bps|available bandwidth; bps wins when higher
        DataChannel[] stats = pair("stats");
        StreamerStatsCollector collector = new StreamerStatsCollector(stats[0]);
        assertEquals("-1", collector.getStats()[3].value);
        send(stats[1], "59|60|500|800000|9000");
        values = collector.getStats();
        assertEquals("60", values[1].value);
        assertEquals("800", values[2].value);
        assertEquals("9000", values[3].value);
    }
}
