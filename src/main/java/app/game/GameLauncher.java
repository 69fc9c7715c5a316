/*
 * Keeps one ad handler in a static field and drives its life cycle. initGame parses the arguments
 * into a GameParam, builds a handler for its ad type and initializes it; startGame shows it,
 * exitQueue hides it and exitGame destroys it, so initGame must run first.
 */
package app.game;

import android.content.Context;

import app.ads.AdFactory;
import app.ads.AdHandler;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class GameLauncher {
   @NotNull
   public static final GameLauncher INSTANCE;
   public static AdHandler gameImp;

   public final void exitGame() {
      gameImp.destroy();
   }

   public final void exitQueue() {
      gameImp.hide();
   }

   public final void initGame(@NotNull Context context, @NotNull String arguments) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(arguments, "arguments");
      GameParam gameParam = GameParam.Companion.parse(arguments);
      gameImp = AdFactory.INSTANCE.create(gameParam.getAdType());
      AdHandler handler = gameImp;
      // A null result from the factory throws UninitializedPropertyAccessException before init3 is
      // reached.
      if (handler == null) {
         Intrinsics.throwUninitializedPropertyAccessException("gameImp");
         handler = null;
      }

      handler.init3(context, gameParam);
   }

   public final void startGame(@NotNull String arguments) {
      Intrinsics.checkNotNullParameter(arguments, "arguments");
      gameImp.show();
   }

   static {
      GameLauncher launcher = new GameLauncher();
      INSTANCE = launcher;
   }
}
