/*
 * Turns session moments into JSON command strings and pushes them to ControlSession.onCommand.
 * Nearly every method looks up an event name from a string resource through
 * ResourceManager2.getString and hands it to sendEvent. sendEvent wraps the name and an optional
 * data string under two keys that also come from resources. A few methods first build a small JSON
 * payload and pass it, serialized, as that data string. A null session makes every send a no-op;
 * the Context argument is passed along but sendEvent does not read it.
 */
package app.cloud2;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import app.callback.ControlSession;
import app.config2.ResourceIds;
import model.enums.NetworkState;

public class EventReporter {

    /**
     * Event names are looked up on each call, so they follow the language current at send time.
     */
    public static void reportFirstFrame(Context context, ControlSession session) {
        String event = ResourceManager2.getString(ResourceIds.ResourceGroupH.resource2131624073);
        sendEvent(context, session, event,null);
    }

    public static void reportControlExchanged(Context context, ControlSession session) {
        String event = ResourceManager2.getString(ResourceIds.ResourceGroupH.resource2131624074);
        sendEvent(context, session, event,null);
    }

    public static void reportControlRestored(Context context, ControlSession session) {
        String event = ResourceManager2.getString(ResourceIds.ResourceGroupH.resource2131624075);
        sendEvent(context, session, event,null);
    }

    public static void reportSwitchRejected(Context context, ControlSession session) {
        String event = ResourceManager2.getString(ResourceIds.ResourceGroupH.resource2131624083);
        sendEvent(context, session, event,null);
    }

    public static void reportSwitchRejectedRestored(Context context, ControlSession session) {
        String event = ResourceManager2.getString(ResourceIds.ResourceGroupH.resource2131624084);
        sendEvent(context, session, event,null);
    }

    public static void reportSwitchDataMissing(Context context, ControlSession session) {
        String event = ResourceManager2.getString(ResourceIds.ResourceGroupH.resource2131624085);
        sendEvent(context, session, event,null);
    }

    public static void sendEventG(Context context, ControlSession session) {
        String event = ResourceManager2.getString(ResourceIds.ResourceGroupH.resource2131624086);
        sendEvent(context, session, event,null);
    }

    public static void sendEventH(Context context, ControlSession session) {
        String event = ResourceManager2.getString(ResourceIds.ResourceGroupH.resource2131624087);
        sendEvent(context, session, event,null);
    }

    public static void sendEventI(Context context, ControlSession session) {
        String event = ResourceManager2.getString(ResourceIds.ResourceGroupH.resource2131624090);
        sendEvent(context, session, event,null);
    }

    /**
     * The two values are stored as given, and the payload is serialized to a string, so it appears
     * as an escaped string inside the outer command JSON.
     */
    public static void sendMaintenanceNotice(Context context,
                                             ControlSession session, String gameMaintenanceStart,
                                             String gameMaintenanceEnd) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("gameMaintenanceStart", gameMaintenanceStart);
        jsonObject.put("gameMaintenanceEnd", gameMaintenanceEnd);
        String data = jsonObject.toJSONString();
        String event = ResourceManager2.getString(ResourceIds.ResourceGroupH.resource2131624091);
        sendEvent(context, session,event, data);
    }

    /**
     * The url argument is stored under the key "type", not "url".
     */
    public static void sendStatusEvent(
            Context context, ControlSession session, String status, String url) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("status", status);
        jsonObject.put("type", url);
        String data = jsonObject.toJSONString();
        String event = ResourceManager2.getString(ResourceIds.ResourceGroupH.resource2131624123);
        sendEvent(context, session,event, data);
    }

    public static void sendEventL(Context context, ControlSession session) {
        String event = ResourceManager2.getString(ResourceIds.ResourceGroupH.resource2131624101);
        sendEvent(context, session,event,null);
    }

    /**
     * Unlike the other methods, this sends no command and passes the state straight to the session
     * as a model update.
     */
    public static void notifyCallback(ControlSession session, NetworkState state) {
        if (session != null) {
            session.onModelUpdate(state);
        }
    }

    public static void sendEventN(Context context, ControlSession session) {
        String event = ResourceManager2.getString(ResourceIds.ResourceGroupH.resource2131624104);
        sendEvent(context, session, event,null);
    }

    /**
     * Both keys are resolved through ResourceManager2 on every call. Even a null data is put under
     * its key before the object is serialized and passed to onCommand.
     */
    public static void sendEvent(Context context,ControlSession session,String event, String data) {
        if (session != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(ResourceManager2.getString(ResourceIds.ResourceGroupH.resource2131624093), event);
            jsonObject.put(ResourceManager2.getString(ResourceIds.ResourceGroupH.resource2131624088), data);
            session.onCommand(jsonObject.toJSONString());
        }
    }

    /**
     * The float is first wrapped in its own JSON object under a resource-named key; that
     * serialized text becomes the data string of the outer command.
     */
    public static void sendFloatEvent(Context context,ControlSession session, float value) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(ResourceManager2.getString(ResourceIds.ResourceGroupH.resource2131624089), value);
        String floatEvent = ResourceManager2.getString(ResourceIds.ResourceGroupH.resource2131624114);
        sendEvent(context, session,floatEvent, jsonObject.toJSONString());
    }

    /**
     * Like the other parameterless senders, this carries no data payload.
     */
    public static void sendEventQ(Context context, ControlSession session) {
        String eventQ = ResourceManager2.getString(ResourceIds.ResourceGroupH.resource2131624115);
        sendEvent(context,session,eventQ,null);
    }

    public static void sendEventR(Context context, ControlSession session) {
        String  eventR = ResourceManager2.getString(ResourceIds.ResourceGroupH.resource2131624118);
        sendEvent(context,session,eventR,null);
    }

    public static void sendEventS(Context context, ControlSession session) {
        String  eventS = ResourceManager2.getString(ResourceIds.ResourceGroupH.resource2131624119);
        sendEvent(context,session,eventS,null);
    }

    public static void sendEventT(Context context, ControlSession session) {
        String  eventT = ResourceManager2.getString(ResourceIds.ResourceGroupH.resource2131624120);
        sendEvent(context,session,eventT,null);
    }

    public static void sendEventU(Context context, ControlSession session) {
        String  eventU = ResourceManager2.getString(ResourceIds.ResourceGroupH.resource2131624131);
        sendEvent(context,session,eventU,null);
    }

    public static void sendEventV(Context context, ControlSession session) {
        String  eventV = ResourceManager2.getString(ResourceIds.ResourceGroupH.resource2131624132);
        sendEvent(context,session,eventV,null);
    }

}
