/*
 * Holds the strings shared with the Flutter side: the channel name that registerChannel passes to
 * BasicMessageChannel, the JSON keys, and the method values that AppChannelHandler switches on.
 */
package flutter.channel;

import org.jetbrains.annotations.NotNull;

/**
 * 管道
 */
public final class ChannelConstants {
  /**
   * 消息通道名
   */
  @NotNull
  public static final String CHANNEL_NAME = "com.bridato.cloud_game.AppChannel";

  /**
   * 参数 方法key
   */
  @NotNull
  public static final String METHOD_KEY = "method";
 /**
  * 参数 数据key
  */
  @NotNull
  public static final String ARGUMENTS_KEY = "arguments";

  /**
   * 获取渠道的方法名
   */
  @NotNull
  public static final String RUNTIME_CHANNEL_METHOD = "runtime_channel";

  /**
   * 获取Android系统版本的方法名
   */
  @NotNull
  public static final String ANDROID_SYSTEM_VERSION_METHOD = "android_system_version";

  /**
   * 初始化Android原生sdk
   */
  @NotNull
  public static final String INIT_NATIVE_SDK_METHOD = "init_native_sdk";

  /**
   * Singleton instance. The fields are compile-time constants and can be read without it.
   */
  @NotNull
  public static final ChannelConstants INSTANCE = new ChannelConstants();
}
