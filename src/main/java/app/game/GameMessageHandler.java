/*
 * Bridges a Flutter BasicMessageChannel to GameLauncher. setupChannel opens the channel with the
 * JSON codec and registers this object as its handler. Each incoming message's "method" value then
 * picks a GameLauncher call, and every path that finishes replies null. sendToFlutter pushes
 * messages the other way over the same channel, so setupChannel must run before it; the stored
 * context is what initGame receives.
 */
package app.game;

import android.content.Context;

import com.blankj.utilcode.util.LogUtils;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.JSONMessageCodec;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

// Receives JSON messages from Flutter on the game channel and dispatches them to GameLauncher.
public final class GameMessageHandler implements BasicMessageChannel.MessageHandler<Object> {
   @NotNull
   public final Context context;
   /**
    * Stays null until setupChannel assigns it; sendToFlutter throws
    * UninitializedPropertyAccessException if called before then.
    */
   public BasicMessageChannel<Object> channel;

   public GameMessageHandler(@NotNull Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      this.context = context;
   }

   private static final void logReply(Object reply) {
      LogUtils.d("Flutter Reply:" + reply);
   }

   @Override
   public void onMessage(@Nullable Object message, @NotNull BasicMessageChannel.Reply<Object> callback) {
      Intrinsics.checkNotNullParameter(callback, "callback");
      LogUtils.d("Flutter Message:" + message);
      if (message != null) {
         if (message instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject)message;
            // With a null fallback, an absent key yields null, which skips the switch and reaches
            // the log below.
            String method = jsonObject.optString("method", null);
            if (method != null) {
               switch (method) {
                  case "start_game": {
                     String arguments = jsonObject.optString("arguments", null);
                     GameLauncher launcher = GameLauncher.INSTANCE;
                     // Throws NullPointerException when the message has no arguments, so no reply
                     // is sent for it.
                     Intrinsics.checkNotNull(arguments);
                     launcher.startGame(arguments);
                     callback.reply(null);
                     return;
                  }
                  case "exit_game":
                     GameLauncher.INSTANCE.exitGame();
                     callback.reply(null);
                     return;
                  case "init_game": {
                     String arguments = jsonObject.optString("arguments", null);
                     GameLauncher launcher = GameLauncher.INSTANCE;
                     Context appContext = this.context;
                     // Same as in start_game: missing arguments throw here before initGame or any
                     // reply.
                     Intrinsics.checkNotNull(arguments);
                     launcher.initGame(appContext, arguments);
                     callback.reply(null);
                     return;
                  }
                  case "exit_queue":
                     GameLauncher.INSTANCE.exitQueue();
                     callback.reply(null);
                     return;
                  // Unknown method names leave the switch and share the missing-method path below.
                  default:
                     break;
               }
            }

            // Both an unknown method and a missing method key are logged and still answered with
            // null.
            LogUtils.e("Flutter call:" + method + ", but Native not Response");
            callback.reply(null);
            return;
         } else {
            LogUtils.e("Flutter Message:" + message + ", but not JsonObject");
            callback.reply(null);
            return;
         }
      } else {
         // A null message is answered with null and not logged as an error.
         callback.reply(null);
      }

   }

   public final void setupChannel(@NotNull BinaryMessenger binaryMessenger) {
      Intrinsics.checkNotNullParameter(binaryMessenger, "binaryMessenger");
      // The name equals ChannelConstants.CHANNEL_NAME; JSONMessageCodec decodes JSON objects as
      // JSONObject, which onMessage expects.
      this.channel = new BasicMessageChannel<>(binaryMessenger, "com.bridato.lib_game.GameChannel", JSONMessageCodec.INSTANCE);
      this.channel.setMessageHandler(this);
   }

   public final void sendToFlutter(@Nullable Object message) {
      BasicMessageChannel<Object> messageChannel = this.channel;
      if (messageChannel == null) {
         Intrinsics.throwUninitializedPropertyAccessException("channel");
         messageChannel = null;
      }

      // Flutter's reply is only logged when it arrives; send does not block waiting for it.
      messageChannel.send(message, reply -> logReply(reply));
   }
}
