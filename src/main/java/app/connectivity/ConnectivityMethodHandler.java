package app.connectivity;

import k.o0_2;

import sc.l_2;
import sc.m_2;

public class ConnectivityMethodHandler implements m_2.c_2 {
    public final NetworkTypeResolver detector;

    public ConnectivityMethodHandler(NetworkTypeResolver detector) {
        this.detector = detector;
    }

    @Override
    public void a(l_2 call, @o0_2 m_2.d_2 result) {
        // Only "check" is answered with the type list; every other method name goes to result.c().
        if ("check".equals(call.a)) {
            result.b(detector.getConnectionTypes());
        } else {
            result.c();
        }
    }
}
