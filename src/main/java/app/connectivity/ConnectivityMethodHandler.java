package app.connectivity;

import androidx.annotation.NonNull;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class ConnectivityMethodHandler implements MethodChannel.MethodCallHandler {
    public final NetworkTypeResolver detector;

    public ConnectivityMethodHandler(NetworkTypeResolver detector) {
        this.detector = detector;
    }

    @Override
    public void onMethodCall(MethodCall call, @NonNull MethodChannel.Result result) {
        // Only "check" is answered with the type list; every other method name goes to result.notImplemented().
        if ("check".equals(call.method)) {
            result.success(detector.getConnectionTypes());
        } else {
            result.notImplemented();
        }
    }
}
