/*
 * Base message that routes onSuccess and onError to whichever ResultCallback the subclass supplies
 * through getCallback.
 */
package app.rpc;

public abstract class CallbackDelegate extends BaseMessage {
    @Override
    public abstract ResultCallback getCallback();

    @Override
    public void onError(String str, String str2, Object obj) {
        getCallback().onError(str, str2, obj);
    }

    @Override
    public void onSuccess(Object obj) {
        getCallback().onSuccess(obj);
    }
}
