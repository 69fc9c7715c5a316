// Stand-in for connectivity_plus's receiver (pub.dev code, not on a Maven registry): while Dart
// listens, each change of the default network is sent as its list of connection types.
package dev.fluttercommunity.plus.connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

import app.connectivity.NetworkTypeResolver;
import io.flutter.plugin.common.EventChannel;

public class ConnectivityBroadcastReceiver implements EventChannel.StreamHandler {
    private final NetworkTypeResolver resolver;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private EventChannel.EventSink events;
    private ConnectivityManager.NetworkCallback networkCallback;

    public ConnectivityBroadcastReceiver(Context context, NetworkTypeResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        this.events = events;
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
                send(resolver.getTypesFromCapabilities(capabilities));
            }

            @Override
            public void onLost(Network network) {
                send(Collections.singletonList(NetworkTypeResolver.NONE));
            }
        };
        resolver.getConnectivityManager().registerDefaultNetworkCallback(networkCallback);
        send(resolver.getConnectionTypes());
    }

    @Override
    public void onCancel(Object arguments) {
        if (networkCallback != null) {
            resolver.getConnectivityManager().unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
        events = null;
    }

    private void send(List<String> types) {
        mainHandler.post(() -> {
            if (events != null) {
                events.success(types);
            }
        });
    }
}
