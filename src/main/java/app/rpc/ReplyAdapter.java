package app.rpc;

import sc.l_2;
import sc.m_2;

/**
 * Reads parameters from request and forwards every callback to the wrapped result object.
 */
public class ReplyAdapter extends CallbackDelegate {
    public final  CallbackBridge callback;

    public final l_2 request;

    public class CallbackBridge implements ResultCallback {

        public final m_2.d_2 target;

        public CallbackBridge(m_2.d_2 methodResult) {
            this.target = methodResult;
        }

        @Override
        public void onError(String str, String str2, Object obj) {
            // Passes all three error values to target.a unchanged; success goes to target.b.
            this.target.a(str, str2, obj);
        }

        @Override
        public void onSuccess(Object obj) {
            this.target.b(obj);
        }
    }

    @Override
    public ResultCallback getCallback() {
        return this.callback;
    }

    @Override
    public String getMethod() {
        return this.request.a;
    }

    @Override
    public boolean hasParam(String str) {
        return this.request.c(str);
    }

    @Override
    public <T> T getParam(String str) {
        return this.request.a(str);
    }

    public ReplyAdapter(l_2 methodCall, m_2.d_2 methodResult) {
        this.request  = methodCall;
        // One bridge is created per adapter, so every callback reaches the same target.
        this.callback = new CallbackBridge(methodResult);
    }
}
