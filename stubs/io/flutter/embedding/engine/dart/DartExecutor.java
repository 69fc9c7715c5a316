// Stand-in for the Flutter embedding (no Dart VM runs on this JVM): the messenger between the
// platform's channel handlers and the Dart side. Whoever plays the Dart side (the start command's
// driver, a test) delivers its messages with handleMessageFromDart and receives the platform's
// messages through setDartSide.
package io.flutter.embedding.engine.dart;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor implements BinaryMessenger {
    /** Receives what the platform sends to Dart. */
    public interface DartSide {
        void onPlatformMessage(String channel, ByteBuffer message, BinaryReply reply);
    }

    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
    private DartSide dartSide;
    private DartEntrypoint entrypoint;

    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
        if (entrypoint != null) {
            throw new IllegalStateException("Dart is already running " + entrypoint.dartEntrypointFunctionName);
        }
        entrypoint = dartEntrypoint;
    }

    public boolean isExecutingDart() {
        return entrypoint != null;
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        if (dartSide != null) {
            dartSide.onPlatformMessage(channel, message, callback);
        } else if (callback != null) {
            callback.reply(null);
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    public void setDartSide(DartSide dartSide) {
        this.dartSide = dartSide;
    }

    /** A message from Dart: handled by the channel's handler, or answered null when none is set. */
    public void handleMessageFromDart(String channel, ByteBuffer message, BinaryReply reply) {
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.reply(null);
            return;
        }
        if (message != null) {
            message.rewind();
        }
        handler.onMessage(message, reply);
    }

    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("flutter_assets", "main");
        }
    }
}
