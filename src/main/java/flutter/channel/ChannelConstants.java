package flutter.channel;

import mg.NonNull;

/**
 * 管道
 */
public final class ChannelConstants {
  /**
   * 消息通道名
   */
  @NonNull
  public static final String CHANNEL_NAME = "com.bridato.cloud_game.AppChannel";

  /**
   * 参数 方法key
   */
  @NonNull
  public static final String METHOD_KEY = "method";
 /**
  * 参数 数据key
  */
  @NonNull
  public static final String ARGUMENTS_KEY = "arguments";

  /**
   * 获取渠道的方法名
   */
  @NonNull
  public static final String RUNTIME_CHANNEL_METHOD = "runtime_channel";

  /**
   * 获取Android系统版本的方法名
   */
  @NonNull
  public static final String ANDROID_SYSTEM_VERSION_METHOD = "android_system_version";

  /**
   * 初始化Android原生sdk
   */
  @NonNull
  public static final String INIT_NATIVE_SDK_METHOD = "init_native_sdk";

  /**
   * Shared instance. All other members are static constants, so it holds no state.
   */
  @NonNull
  public static final ChannelConstants INSTANCE = new ChannelConstants();
}
