/*
 * Wires connectivity reporting into a Flutter engine. When attached, it creates a method channel
 * and an event channel on the engine's messenger. It builds one NetworkTypeResolver over the
 * system ConnectivityManager and shares it between the method handler and the broadcast receiver
 * that serves the event stream. Detaching clears both handlers, cancels the receiver and drops the
 * references.
 */
package app.connectivity;

import android.content.Context;
import android.net.ConnectivityManager;

import dev.fluttercommunity.plus.connectivity.ConnectivityBroadcastReceiver;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

public class ConnectivityPlugin implements FlutterPlugin {

    public MethodChannel methodChannel;
    public EventChannel eventChannel;
    public ConnectivityBroadcastReceiver connectivityReceiver;

    public final void setup(final BinaryMessenger messenger, final Context context) {
        // The two channel names must match the names used on the Dart side; renaming either one
        // stops Flutter calls or events from reaching these handlers.
        methodChannel = new MethodChannel(messenger, "dev.fluttercommunity.plus/connectivity");
        eventChannel = new EventChannel(messenger, "dev.fluttercommunity.plus/connectivity_status");
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        final NetworkTypeResolver networkTypeResolver = new NetworkTypeResolver(connectivityManager);
        final ConnectivityMethodHandler methodCallHandler = new ConnectivityMethodHandler(networkTypeResolver);
        connectivityReceiver = new ConnectivityBroadcastReceiver(context, networkTypeResolver);

        methodChannel.setMethodCallHandler(methodCallHandler);
        eventChannel.setStreamHandler(connectivityReceiver);
    }

    /**
     * Must only follow setup: with the fields still null, the first line throws a
     * NullPointerException. The receiver is cancelled explicitly before its reference is cleared.
     */
    public final void teardown() {
        methodChannel.setMethodCallHandler(null);
        eventChannel.setStreamHandler(null);
        connectivityReceiver.onCancel(null);
        methodChannel = null;
        eventChannel = null;
        connectivityReceiver = null;
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        setup(binding.getBinaryMessenger(), binding.getApplicationContext());
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        teardown();
    }
}
