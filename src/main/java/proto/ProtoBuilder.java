package proto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the "protoData" start parameter: who plays which game, from which platform, channel and
 * app version, as a JSON object string.
 */
public final class ProtoBuilder {
    public static final ProtoBuilder INSTANCE = new ProtoBuilder();

    private ProtoBuilder() {
    }

    public final String build(String userId, String gameId, int flag, String platform, String channel, String appVersion) {
        JSONObject object = new JSONObject();
        try {
            object.put("userId", userId);
            object.put("gameId", gameId);
            object.put("flag", flag);
            object.put("platform", platform);
            object.put("channel", channel);
            object.put("appVersion", appVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
