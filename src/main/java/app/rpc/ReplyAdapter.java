/*
 * Adapts a Flutter MethodCall and its MethodChannel.Result to the request base class. The method
 * name and arguments come straight from the call, and a success or error is forwarded immediately
 * to the Result through CallbackBridge.
 */
package app.rpc;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class ReplyAdapter extends CallbackDelegate {
    public final  CallbackBridge callback;

    public final MethodCall request;

    /**
     * Holds the Flutter result so the ResultCallback methods can forward straight to it.
     */
    public class CallbackBridge implements ResultCallback {

        public final MethodChannel.Result target;

        public CallbackBridge(MethodChannel.Result methodResult) {
            this.target = methodResult;
        }

        @Override
        public void onError(String str, String str2, Object obj) {
            // Passes all three error values to target.error unchanged; success goes to target.success.
            this.target.error(str, str2, obj);
        }

        @Override
        public void onSuccess(Object obj) {
            this.target.success(obj);
        }
    }

    @Override
    public ResultCallback getCallback() {
        return this.callback;
    }

    @Override
    public String getMethod() {
        return this.request.method;
    }

    @Override
    public boolean hasParam(String str) {
        return this.request.hasArgument(str);
    }

    @Override
    public <T> T getParam(String str) {
        // MethodCall.argument casts to T unchecked, so a wrong type fails only where the value is
        // used.
        return this.request.argument(str);
    }

    public ReplyAdapter(MethodCall methodCall, MethodChannel.Result methodResult) {
        this.request  = methodCall;
        // Wraps the result once at construction, so every getCallback call returns the same
        // bridge.
        this.callback = new CallbackBridge(methodResult);
    }
}
