/*
 * Registers or removes the handler for the InstanceManagerHostApi clear message on a binary
 * messenger. With an api, each incoming message runs api.clear and replies with a list holding
 * null on success, or the list from wrapError on any throwable; with null, the channel's handler
 * is removed.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugins.webviewflutter.GeneratedAndroidWebView;

import java.util.ArrayList;

public final class WebViewInstanceManagerApi {
    public static void setUp(@NonNull BinaryMessenger binaryMessenger, @Nullable GeneratedAndroidWebView.InstanceManagerHostApi api) {
        {
            BasicMessageChannel<Object> channel = new BasicMessageChannel<>(binaryMessenger,
                    "dev.flutter.pigeon.webview_flutter_android.InstanceManagerHostApi.clear", getCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) -> {
                    ArrayList<Object> wrapped = new ArrayList<>();
                    try {
                        api.clear();
                        wrapped.add(0, null);
                    } catch (Throwable exception) {
                        wrapped = GeneratedAndroidWebView.wrapError(exception);
                    }
                    reply.reply(wrapped);
                });
            } else {
                channel.setMessageHandler(null);
            }
        }
    }

    @NonNull
    public static MessageCodec<Object> getCodec() {
        // A new StandardMessageCodec is made per call; both ends of the channel must use the same
        // codec for messages to decode.
        return new StandardMessageCodec();
    }
}
