package flutter.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.blankj.utilcode.util.f_2;

import mg.NonNull;
import mg.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import sc.BasicMessageChannel;
import sc.BinaryMessenger;
import sc.JSONMessageCodec;

import be.Function0;

import ce.Lambda;

import dd.Unit;

/**
 * 与Flutter通信回调
 */
public final class AppChannelHandler implements BasicMessageChannel.MessageHandler<Object> {
    @NonNull
    public final Context context;
    public BasicMessageChannel<Object> channel;

    public AppChannelHandler(@NonNull Context applicationContext) {
        context = applicationContext;
    }

    public static void logReply(Object reply) {
        f_2.l("Flutter Reply:" + reply);
    }

    @Override
    public void onMessage(@Nullable Object message, @NonNull BasicMessageChannel.Reply<Object> callback) throws JSONException {
        f_2.l("Flutter Message:" + message);
        // A null message gets a null reply, so the Dart side is still answered.
        if (message == null) {
            callback.reply(null);
            return;
        }
        if (message instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) message;
            // org.json getString throws JSONException when METHOD_KEY is absent, so that message
            // leaves this method without a reply.
            String method = jsonObject.getString(ChannelConstants.METHOD_KEY);
            if (method != null) {

                // Each handled case replies once and returns. An unknown method falls through to
                // the null reply below.
                switch (method) {
                    case ChannelConstants.ANDROID_SYSTEM_VERSION_METHOD:
                        // Replies with the integer API level, for example 33.
                        callback.reply(Build.VERSION.SDK_INT);
                        return;
                    case ChannelConstants.RUNTIME_CHANNEL_METHOD:
                        callback.reply(getChannelName());
                        return;
                    case ChannelConstants.INIT_NATIVE_SDK_METHOD:
                        initNativeSdk();
                        // Replies true as soon as initNativeSdk returns.
                        callback.reply(true);
                        return;
                }
            }

            f_2.o("Flutter call:" + method + ", but Native not Response");
            callback.reply(null);
        } else {
            f_2.o("Flutter Message:" + message + ", but not JsonObject");
            callback.reply(null);
        }
    }

    /**
     * 注册消息管道
     *
     * @param binaryMessenger 二进制信息处理器
     */
    public void registerChannel(@NonNull BinaryMessenger binaryMessenger) {
        // Must run before sendToFlutter, which reads channel. The name and codec must match the
        // Flutter side's channel.
        channel = new BasicMessageChannel<>(
                binaryMessenger,
                ChannelConstants.CHANNEL_NAME,
                JSONMessageCodec.INSTANCE
        );
        // Incoming messages on this channel are routed to onMessage.
        channel.setMessageHandler(this);
    }

    /**
     * 获取渠道名
     *
     * @return 渠道名
     */
    public String getChannelName() {
        // Stays "unknown" only when the package lookup throws.
        String channelName = "unknown";
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
                // Gives null when the CHANNEL_NAME meta-data key is absent.
                channelName = applicationInfo.metaData.getString("CHANNEL_NAME");

            } else {
                // No meta-data at all also yields null, not "unknown".
                channelName = null;
            }
        } catch (Exception ignore) {
        }
        f_2.l("getChannelName:" + channelName);
        return channelName;
    }

    /**
     * 处理 init_native_sdk 调用，目前无操作
     */
    public void initNativeSdk() {
    }


    public void sendToFlutter(@Nullable Object message) {
        // Each reply from Flutter is passed to logReply.
        channel.send(message, AppChannelHandler::logReply);
    }

    public static final class NullMessageHandler extends Lambda implements Function0<Unit> {
        public static final NullMessageHandler INSTANCE = new NullMessageHandler();

        public NullMessageHandler() {
            super(0);
        }

        public void logNullMessage() {
            f_2.o("Flutter Message is Null");
        }

        @Override
        public Unit invoke() {
            logNullMessage();
            return Unit.INSTANCE;
        }
    }
}
