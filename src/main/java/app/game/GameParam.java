package app.game;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game parameters that init_game carries as its JSON arguments. A key that is absent reads as
 * "" (or 0 for flag).
 */
public final class GameParam {
   @NotNull
   public static final Companion Companion = new Companion();
   private final JSONObject json;

   private GameParam(JSONObject json) {
      this.json = json;
   }

   @NotNull
   public final String getAdType() {
      return json.optString("adType");
   }

   @NotNull
   public final String getAccessKeyId() {
      return json.optString("accessKeyId");
   }

   @NotNull
   public final String getChannelId() {
      return json.optString("channelId");
   }

   @NotNull
   public final String getAppId() {
      return json.optString("appId");
   }

   @NotNull
   public final String getAppSecret() {
      return json.optString("appSecret");
   }

   @NotNull
   public final String getUserId() {
      return json.optString("userId");
   }

   @NotNull
   public final String getUserToken() {
      return json.optString("userToken");
   }

   public final int getFlag() {
      return json.optInt("flag");
   }

   @NotNull
   public final String getGameId() {
      return json.optString("gameId");
   }

   @NotNull
   public final String getAppChannel() {
      return json.optString("appChannel");
   }

   @NotNull
   public final String getSign() {
      return json.optString("sign");
   }

   @NotNull
   public final String getPkgName() {
      return json.optString("pkgName");
   }

   public static final class Companion {
      @NotNull
      public final GameParam parse(@NotNull String arguments) {
         Intrinsics.checkNotNullParameter(arguments, "arguments");
         try {
            return new GameParam(new JSONObject(arguments));
         } catch (JSONException e) {
            throw new IllegalArgumentException("init_game arguments are not a JSON object: " + arguments, e);
         }
      }
   }
}
