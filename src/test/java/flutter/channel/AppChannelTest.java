package flutter.channel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dart.DartStandIn;

@RunWith(RobolectricTestRunner.class)
public class AppChannelTest {
    @After
    public void stop() {
        DartStandIn.stop();
    }

    private DartStandIn dart;

    @Before
    public void start() {
        dart = DartStandIn.start();
    }

    private Object call(String message) throws Exception {
        return dart.deliver("{\"channel\":\"com.bridato.cloud_game.AppChannel\",\"message\":" + message + "}").get(0).get("reply");
    }

    @Test
    public void answersEachNativeMethod() throws Exception {
        assertEquals(Build.VERSION.SDK_INT, call("{\"method\":\"android_system_version\"}"));
        assertEquals("official", call("{\"method\":\"runtime_channel\"}"));
        assertEquals(true, call("{\"method\":\"init_native_sdk\"}"));
    }

    @Test
    public void unknownMissingOrNonObjectMessagesAreAnsweredNull() throws Exception {
        assertEquals(JSONObject.NULL, call("{\"method\":\"no_such_method\"}"));
        assertEquals(JSONObject.NULL, call("{\"arguments\":{}}"));
        assertEquals(JSONObject.NULL, call("\"runtime_channel\""));
        assertEquals(JSONObject.NULL, call("null"));
    }

    @Test
    public void runtimeChannelIsNullWithoutMetaData() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData = null;
        assertEquals(JSONObject.NULL, call("{\"method\":\"runtime_channel\"}"));
    }
}
