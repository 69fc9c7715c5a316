package app.config2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cloudserver.Looping;

/** The SDK facade's net diagnosis of a stream host, run by the diagnosis service on this machine. */
@RunWith(RobolectricTestRunner.class)
public class NetDiagnosisTest {
    @After
    public void reset() {
        HmcpManager.getInstance().stopNetDiagnosis();
        HmcpManager.instance = null;
    }

    @Test
    public void theStreamHostIsDiagnosedOnceAtATime() {
        List<List<String>> results = new CopyOnWriteArrayList<>();
        HmcpManager manager = HmcpManager.getInstance();
        manager.startNetDiagnosis(RuntimeEnvironment.getApplication(), "rtmp://127.0.0.1:1935/live", 5, list -> results.add(list));
        manager.startNetDiagnosis(RuntimeEnvironment.getApplication(), "rtmp://127.0.0.2:1935/live", 5, list -> results.add(list));
        Looping.until(() -> !results.isEmpty());
        List<String> lines = results.get(0);
        assertTrue(lines.toString(), lines.get(0).equals("Start diagnosis: 127.0.0.1"));
        assertTrue(lines.toString(), lines.stream().anyMatch(line -> line.startsWith("DNS lookup of 127.0.0.1 (")));
        assertTrue(lines.get(lines.size() - 1).startsWith("Diagnosis finished"));
        Looping.idle(200);
        assertEquals(1, results.size());
    }
}
