package app.veltefen;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.cloud2.WebSocketManager;

@RunWith(RobolectricTestRunner.class)
public class VelteFenStatusTest {
    @Test
    public void statusCodeNamesTheFirstStepThatFailed() {
        VelteFenStatus status = new VelteFenStatus();
        assertEquals("", status.toStatusCode());
        status.setWebSocketManager(new WebSocketManager(RuntimeEnvironment.getApplication()));

        // before a stream address: the cloud result, then the access connection
        assertEquals("100666001", status.toStatusCode());
        status.setCloudSuccess(true);
        assertEquals("100666002", status.toStatusCode());

        // with a stream address: the signalling and connection steps in order
        status.streamAddressOk = true;
        assertEquals("100666005", status.toStatusCode());
        status.sessionReady = true;
        status.sessionStarted = true;
        assertEquals("100666007", status.toStatusCode());
        status.heartbeatEnabled = true;
        status.reconnecting = true;
        status.closed = true;
        status.pendingFlag = true;
        assertEquals("100666010", status.toStatusCode());
        status.pendingFlag = false;
        assertEquals("100666014", status.toStatusCode());
        status.finished = true;
        assertEquals("100666013", status.toStatusCode());
        assertEquals("100666013", status.statusCode);

        // a timed-out cloud step names op5 first
        status.timeoutFlag = true;
        assertEquals("100666019", status.toStatusCode());

        status.markInvalid();
        assertEquals("", status.toStatusCode());
        assertEquals("100666019", status.statusCode);
    }
}
