package app.connectivity;

import android.content.Context;
import android.net.ConnectivityManager;

import dev.fluttercommunity.plus.connectivity.ConnectivityBroadcastReceiver;

import k.o0_2;

import sc.e_2;
import sc.g_2;
import sc.m_2;

public class ConnectivityPlugin implements jc.a_2 {

    public m_2 methodChannel;
    public g_2 eventChannel;
    public ConnectivityBroadcastReceiver connectivityReceiver;

    /**
     * Both channels are created before the handler and receiver are attached, and they share one
     * resolver, so calls and events report the same mapping.
     */
    public final void setup(final e_2 messenger, final Context context) {
        methodChannel = new m_2(messenger, "dev.fluttercommunity.plus/connectivity");
        eventChannel = new g_2(messenger, "dev.fluttercommunity.plus/connectivity_status");
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        final NetworkTypeResolver networkTypeResolver = new NetworkTypeResolver(connectivityManager);
        final ConnectivityMethodHandler methodCallHandler = new ConnectivityMethodHandler(networkTypeResolver);
        connectivityReceiver = new ConnectivityBroadcastReceiver(context, networkTypeResolver);

        methodChannel.f(methodCallHandler);
        eventChannel.d(connectivityReceiver);
    }

    /**
     * Precondition: setup has run since the last teardown. Otherwise the null fields throw
     * NullPointerException. Handlers are detached before the references are dropped.
     */
    public final void teardown() {
        methodChannel.f(null);
        eventChannel.d(null);
        connectivityReceiver.b(null);
        methodChannel = null;
        eventChannel = null;
        connectivityReceiver = null;
    }

    @Override
    public void q(jc.a_2.b_2 binding) {
        setup(binding.b(), binding.a());
    }

    @Override
    public void m(@o0_2 jc.a_2.b_2 binding) {
        teardown();
    }
}
