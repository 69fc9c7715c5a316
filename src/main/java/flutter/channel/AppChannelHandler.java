/*
 * Answers JSON messages that the Flutter side sends over a BasicMessageChannel using
 * JSONMessageCodec. registerChannel must run first: it creates the channel and installs this
 * handler, and sendToFlutter depends on the channel it sets. onMessage reads the method key of a
 * JSONObject. It replies with the SDK level, with the CHANNEL_NAME manifest metadata, or with true
 * after initNativeSdk. Every other message gets a null reply, whether it is null, not JSON, or
 * names an unknown method. The nested NullMessageHandler is a no-argument Kotlin function that
 * only logs a null-message error.
 */
package flutter.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.blankj.utilcode.util.LogUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import org.json.JSONObject;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.JSONMessageCodec;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * 与Flutter通信回调
 */
public final class AppChannelHandler implements BasicMessageChannel.MessageHandler<Object> {
    @NotNull
    public final Context context;
    /**
     * Stays null until registerChannel runs. sendToFlutter uses it without a check.
     */
    public BasicMessageChannel<Object> channel;

    public AppChannelHandler(@NotNull Context applicationContext) {
        context = applicationContext;
    }

    /**
     * Reply callback for sendToFlutter. It only logs what Flutter answered.
     */
    public static void logReply(Object reply) {
        LogUtils.d("Flutter Reply:" + reply);
    }

    @Override
    public void onMessage(@Nullable Object message, @NotNull BasicMessageChannel.Reply<Object> callback) {
        LogUtils.d("Flutter Message:" + message);
        // Each path through this method calls reply exactly once before it returns.
        if (message == null) {
            callback.reply(null);
            return;
        }
        if (message instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) message;
            // Null when METHOD_KEY is absent; that message gets the null reply below.
            String method = jsonObject.optString(ChannelConstants.METHOD_KEY, null);
            if (method != null) {

                // Each matched case replies and returns. An unmatched method falls out of the
                // switch to the error log and the null reply.
                switch (method) {
                    case ChannelConstants.ANDROID_SYSTEM_VERSION_METHOD:
                        callback.reply(Build.VERSION.SDK_INT);
                        return;
                    case ChannelConstants.RUNTIME_CHANNEL_METHOD:
                        callback.reply(getChannelName());
                        return;
                    case ChannelConstants.INIT_NATIVE_SDK_METHOD:
                        initNativeSdk();
                        callback.reply(true);
                        return;
                }
            }

            LogUtils.e("Flutter call:" + method + ", but Native not Response");
            callback.reply(null);
        } else {
            LogUtils.e("Flutter Message:" + message + ", but not JsonObject");
            callback.reply(null);
        }
    }

    /**
     * 注册消息管道
     *
     * @param binaryMessenger 二进制信息处理器
     */
    public void registerChannel(@NotNull BinaryMessenger binaryMessenger) {
        channel = new BasicMessageChannel<>(
                binaryMessenger,
                ChannelConstants.CHANNEL_NAME,
                JSONMessageCodec.INSTANCE
        );
        channel.setMessageHandler(this);
    }

    /**
     * 获取渠道名
     *
     * @return 渠道名
     */
    public String getChannelName() {
        // The result stays "unknown" if the lookup throws, and becomes null when the app has no
        // metadata bundle. Otherwise it is the bundle's string value, which is null if the key is
        // absent or not a string.
        String channelName = "unknown";
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
                channelName = applicationInfo.metaData.getString("CHANNEL_NAME");

            } else {
                channelName = null;
            }
        } catch (Exception ignore) {
        }
        LogUtils.d("getChannelName:" + channelName);
        return channelName;
    }

    /**
     * 处理 init_native_sdk 调用，目前无操作
     */
    public void initNativeSdk() {
    }


    public void sendToFlutter(@Nullable Object message) {
        // Requires registerChannel to have run, since channel is null until then. Flutter's answer
        // goes to logReply.
        channel.send(message, AppChannelHandler::logReply);
    }

    /**
     * A Kotlin Lambda of arity 0, set by super(0). invoke logs the null-message error and returns
     * Unit.
     */
    public static final class NullMessageHandler extends Lambda<Unit> implements Function0<Unit> {
        public static final NullMessageHandler INSTANCE = new NullMessageHandler();

        public NullMessageHandler() {
            super(0);
        }

        public void logNullMessage() {
            LogUtils.e("Flutter Message is Null");
        }

        @Override
        public Unit invoke() {
            logNullMessage();
            return Unit.INSTANCE;
        }
    }
}
