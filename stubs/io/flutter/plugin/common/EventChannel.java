package io.flutter.plugin.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Stand-in for Flutter's EventChannel: Dart's "listen" and "cancel" calls reach the StreamHandler (a second listen
 * cancels the first); events go to Dart as success envelopes.
 */
public final class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;
    private final MethodCodec codec;

    public EventChannel(@NonNull BinaryMessenger messenger, @NonNull String name) {
        this.messenger = messenger;
        this.name = name;
        this.codec = StandardMethodCodec.INSTANCE;
    }

    public void setStreamHandler(@Nullable StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : new BinaryMessenger.BinaryMessageHandler() {
            private Sink activeSink;

            @Override
            public void onMessage(java.nio.ByteBuffer message, @NonNull BinaryMessenger.BinaryReply reply) {
                MethodCall call = codec.decodeMethodCall(message);
                try {
                    if (call.method.equals("listen")) {
                        if (activeSink != null) {
                            activeSink.ended = true;
                            // If this onCancel throws, the stub skips onListen and answers with an
                            // error, while Flutter logs the throw and goes on to listen.
                            handler.onCancel(null);
                        }
                        activeSink = new Sink();
                        handler.onListen(call.arguments, activeSink);
                    } else if (call.method.equals("cancel")) {
                        if (activeSink == null) {
                            reply.reply(codec.encodeErrorEnvelope("error", "No active stream to cancel", null));
                            return;
                        }
                        activeSink.ended = true;
                        activeSink = null;
                        handler.onCancel(call.arguments);
                    } else {
                        reply.reply(null);
                        return;
                    }
                    reply.reply(codec.encodeSuccessEnvelope(null));
                } catch (RuntimeException e) {
                    activeSink = null;
                    reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
                }
            }
        });
    }

    private final class Sink implements EventSink {
        boolean ended;

        @Override
        public void success(Object event) {
            if (!ended) {
                messenger.send(name, codec.encodeSuccessEnvelope(event));
            }
        }
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    /**
     * This EventSink has only success, while Flutter's also has error and endOfStream, so here the
     * platform side cannot fail or end a stream.
     */
    public interface EventSink {
        void success(Object event);
    }
}
