package app.game;

import mg.l_2;

/**
 * GameMessageHandler compares against equal string literals, not these constants, so a change here
 * must be repeated there.
 */
public final class ChannelConstants {
   @l_2
   public static final String CHANNEL_NAME = "com.bridato.lib_game.GameChannel";
   @l_2
   public static final String KEY_METHOD = "method";
   @l_2
   public static final String KEY_ARGUMENTS = "arguments";
   @l_2
   public static final String METHOD_INIT_GAME = "init_game";
   @l_2
   public static final String METHOD_EXIT_QUEUE = "exit_queue";
   @l_2
   public static final String METHOD_START_GAME = "start_game";
   @l_2
   public static final String METHOD_EXIT_GAME = "exit_game";
   /**
    * game_exit is not among the methods GameMessageHandler dispatches.
    */
   @l_2
   public static final String METHOD_GAME_EXIT = "game_exit";
   @l_2
   public static final ChannelConstants INSTANCE = new ChannelConstants();
}
