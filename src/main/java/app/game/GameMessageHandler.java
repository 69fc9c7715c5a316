package app.game;

import android.content.Context;

import ce.l0_2;

import com.blankj.utilcode.util.f_2;

import mg.l_2;
import mg.m_2;

import org.json.JSONException;
import org.json.JSONObject;

import sc.b_2;
import sc.e_2;
import sc.h_2;

// Receives JSON messages from Flutter on the game channel and dispatches them to GameLauncher.
public final class GameMessageHandler implements b_2.d_2<Object> {
   @l_2
   public final Context context;
   public b_2<Object> channel;

   public GameMessageHandler(@l_2 Context context) {
      l0_2.p(context, "context");
      this.context = context;
   }

   private static final void logReply(Object reply) {
      f_2.l("Flutter Reply:" + reply);
   }

   @Override
   public void a(@m_2 Object message, @l_2 b_2.e_2<Object> callback) throws JSONException {
      l0_2.p(callback, "callback");
      f_2.l("Flutter Message:" + message);
      if (message != null) {
         if (message instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject)message;
            String method = jsonObject.getString("method");
            if (method != null) {
               switch (method) {
                  case "start_game": {
                     String arguments = jsonObject.getString("arguments");
                     GameLauncher launcher = GameLauncher.INSTANCE;
                     l0_2.m(arguments);
                     launcher.startGame(arguments);
                     callback.a(null);
                     return;
                  }
                  case "exit_game":
                     GameLauncher.INSTANCE.exitGame();
                     callback.a(null);
                     return;
                  case "init_game": {
                     String arguments = jsonObject.getString("arguments");
                     GameLauncher launcher = GameLauncher.INSTANCE;
                     // init_game is the only call that needs a Context; it gets the one this
                     // handler was built with.
                     Context appContext = this.context;
                     l0_2.m(arguments);
                     launcher.initGame(appContext, arguments);
                     callback.a(null);
                     return;
                  }
                  case "exit_queue":
                     GameLauncher.INSTANCE.exitQueue();
                     callback.a(null);
                     return;
                  // Unknown method names fall through to the warning below and still get a null
                  // reply.
                  default:
                     break;
               }
            }

            f_2.o("Flutter call:" + method + ", but Native not Response");
            callback.a(null);
            return;
         } else {
            f_2.o("Flutter Message:" + message + ", but not JsonObject");
            callback.a(null);
            return;
         }
      } else {
         callback.a(null);
      }

   }

   public final void setupChannel(@l_2 e_2 binaryMessenger) {
      l0_2.p(binaryMessenger, "binaryMessenger");
      // This name must equal ChannelConstants.CHANNEL_NAME. Calling again replaces the channel and
      // registers this handler on the new one.
      this.channel = new b_2<>(binaryMessenger, "com.bridato.lib_game.GameChannel", h_2.a);
      this.channel.h(this);
   }

   public final void sendToFlutter(@m_2 Object message) {
      // Only valid after setupChannel; before that, channel is null.
      b_2 messageChannel = this.channel;
      if (messageChannel == null) {
         l0_2.S("channel");
         messageChannel = null;
      }

      // The reply is only logged, never passed back to the caller.
      messageChannel.g(message, reply -> logReply(reply));
   }
}
