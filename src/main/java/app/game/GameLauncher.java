package app.game;

import android.content.Context;

import app.ads.AdFactory;
import app.ads.AdHandler;

import ce.l0_2;

import mg.l_2;

public final class GameLauncher {
   @l_2
   public static final GameLauncher INSTANCE;
   public static AdHandler gameImp;

   public final void exitGame() {
   }

   public final void exitQueue() {
   }

   public final void initGame(@l_2 Context context, @l_2 String arguments) {
      l0_2.p(context, "context");
      l0_2.p(arguments, "arguments");
      GameParam gameParam = GameParam.Companion.parse(arguments);
      // Each call replaces the shared gameImp, dropping any handler from an earlier initGame. The
      // parsed ad type selects the implementation.
      gameImp = AdFactory.INSTANCE.create(gameParam.getAdType());
      AdHandler handler = gameImp;
      if (handler == null) {
         l0_2.S("gameImp");
         handler = null;
      }

      handler.init3(context, gameParam);
   }

   public final void startGame(@l_2 String arguments) {
      l0_2.p(arguments, "arguments");
   }

   static {
      GameLauncher launcher = new GameLauncher();
      INSTANCE = launcher;
   }
}
