/*
 * Implements a request backed by a plain parameter map, whose method name sits under the "method"
 * key, and records the reply in an inner Outcome instead of answering at once. After the request
 * runs, a caller uses addResultTo or addErrorTo to append {"result": ...} or {"error": {code,
 * message, data}} to a batch list, or reportTo to pass the recorded error to a Flutter
 * MethodChannel.Result.
 */
package app.rpc;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodChannel;

public class MapRequest extends CallbackDelegate {
    public final boolean notify;

    public final  Map<String, Object> params;

    /**
     * One Outcome per request: onSuccess and onError write into it through getCallback, and the
     * build methods read it back later.
     */
    public final Outcome outcome = new Outcome();

    @Override
    public ResultCallback getCallback() {
        return this.outcome;
    }

    @Override
    public String getMethod() {
        // Casts the "method" entry to String; a missing key gives null, and a non-String value
        // throws ClassCastException.
        return (String) this.params.get("method");
    }

    @Override
    public <T> T getParam(String str) {
        // Unchecked cast, so a wrong T fails only where the caller uses the value.
        return (T) this.params.get(str);
    }

    @Override
    public boolean isNotify() {
        return this.notify;
    }

    @Override
    public boolean hasParam(String str) {
        return this.params.containsKey(str);
    }

    public MapRequest(Map<String, Object> map, boolean notify) {
        this.params = map;
        this.notify = notify;
    }

    /**
     * Fields that were never recorded, for example after a success, appear as null values in the
     * nested map.
     */
    public Map<String, Object> buildErrorMap() {
        HashMap hashMap = new HashMap();
        HashMap hashMap2 = new HashMap();
        Outcome outcome = this.outcome;
        hashMap2.put("code", outcome.errorCode);
        hashMap2.put("message", outcome.errorMessage);
        hashMap2.put("data", outcome.errorData);
        hashMap.put("error", hashMap2);
        return hashMap;
    }

    public Map<String, Object> buildResultMap() {
        HashMap hashMap = new HashMap();
        hashMap.put("result", this.outcome.result);
        return hashMap;
    }

    public void reportTo(MethodChannel.Result methodResult) {
        Outcome outcome = this.outcome;
        // Sends the recorded error fields as they are; if no error was recorded, all three are
        // null.
        methodResult.error(outcome.errorCode, outcome.errorMessage, outcome.errorData);
    }

    public void addErrorTo(List<Map<String, Object>> list) {
        // Notify requests add nothing, so the list holds entries only for requests that expect a
        // reply.
        if (!isNotify()) {
            list.add(buildErrorMap());
        }
    }

    public void addResultTo(List<Map<String, Object>> list) {
        if (!isNotify()) {
            list.add(buildResultMap());
        }
    }

    public class Outcome implements ResultCallback {
        public Object errorData;
        public String errorCode;
        public String errorMessage;

        public Object result;

        @Override
        public void onError(String str, String str2, Object obj) {
            this.errorCode    = str;
            this.errorMessage = str2;
            this.errorData    = obj;
        }

        @Override
        public void onSuccess(Object obj) {
            this.result = obj;
        }
    }
}
