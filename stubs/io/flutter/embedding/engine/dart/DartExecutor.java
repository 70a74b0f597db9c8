package io.flutter.embedding.engine.dart;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Flutter's DartExecutor: the platform end of a two-ended in-process messenger. getDartSide() is the
 * other end, where the example and the tests play Dart's part. A message sent from one end goes to the handler the
 * other end set for that channel; with none, the reply is null, as the engine answers. As the engine does, a message
 * is the bytes of the buffer before its position, and arrives as a new buffer from position 0.
 */
public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> platformHandlers = new ConcurrentHashMap<>();
    private final Map<String, BinaryMessageHandler> dartHandlers = new ConcurrentHashMap<>();
    private final BinaryMessenger dartSide = new End(dartHandlers, platformHandlers);
    private final BinaryMessenger platformSide = new End(platformHandlers, dartHandlers);

    @NonNull
    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    /** Dart's end of the messenger (not in Flutter's API). */
    @NonNull
    public BinaryMessenger getDartSide() {
        return dartSide;
    }

    @Override
    public void send(@NonNull String channel, @Nullable ByteBuffer message) {
        platformSide.send(channel, message);
    }

    @Override
    public void send(@NonNull String channel, @Nullable ByteBuffer message, @Nullable BinaryReply callback) {
        platformSide.send(channel, message, callback);
    }

    @Override
    public void setMessageHandler(@NonNull String channel, @Nullable BinaryMessageHandler handler) {
        platformSide.setMessageHandler(channel, handler);
    }

    static ByteBuffer transfer(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        byte[] bytes = new byte[message.position()];
        message.duplicate().flip().get(bytes);
        ByteBuffer copy = ByteBuffer.allocateDirect(bytes.length);
        copy.put(bytes).flip();
        return copy;
    }

    private static final class End implements BinaryMessenger {
        private final Map<String, BinaryMessageHandler> own;
        private final Map<String, BinaryMessageHandler> other;

        End(Map<String, BinaryMessageHandler> own, Map<String, BinaryMessageHandler> other) {
            this.own = own;
            this.other = other;
        }

        @Override
        public void send(@NonNull String channel, @Nullable ByteBuffer message) {
            send(channel, message, null);
        }

        @Override
        public void send(@NonNull String channel, @Nullable ByteBuffer message, @Nullable BinaryReply callback) {
            BinaryMessageHandler handler = other.get(channel);
            if (handler == null) {
                if (callback != null) {
                    callback.reply(null);
                }
                return;
            }
            handler.onMessage(transfer(message), reply -> {
                if (callback != null) {
                    callback.reply(transfer(reply));
                }
            });
        }

        @Override
        public void setMessageHandler(@NonNull String channel, @Nullable BinaryMessageHandler handler) {
            if (handler == null) {
                own.remove(channel);
            } else {
                own.put(channel, handler);
            }
        }
    }
}
