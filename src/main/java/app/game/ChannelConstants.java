/*
 * Holds the Flutter channel name, the two JSON keys of each message and its method values;
 * GameMessageHandler matches the same strings as literals.
 */
package app.game;

import org.jetbrains.annotations.NotNull;

public final class ChannelConstants {
   @NotNull
   public static final String CHANNEL_NAME = "com.bridato.lib_game.GameChannel";
   @NotNull
   public static final String KEY_METHOD = "method";
   @NotNull
   public static final String KEY_ARGUMENTS = "arguments";
   @NotNull
   public static final String METHOD_INIT_GAME = "init_game";
   @NotNull
   public static final String METHOD_EXIT_QUEUE = "exit_queue";
   @NotNull
   public static final String METHOD_START_GAME = "start_game";
   @NotNull
   public static final String METHOD_EXIT_GAME = "exit_game";
   @NotNull
   public static final String METHOD_GAME_EXIT = "game_exit";
   @NotNull
   public static final ChannelConstants INSTANCE = new ChannelConstants();
}
