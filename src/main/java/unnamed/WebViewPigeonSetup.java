/*
 * Binds the webview plugin's JavaObjectHostApi dispose channel on a Flutter messenger to a host
 * API object, using the standard message codec. Each message is a list whose first element is a
 * numeric instance id; the handler passes it to dispose as a long and replies with a list holding
 * null, or with the wrapped error. A null API removes the handler.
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

public final class WebViewPigeonSetup {
    public static void setUpDisposeHandler(@NonNull BinaryMessenger binaryMessenger, @Nullable GeneratedAndroidWebView.JavaObjectHostApi disposeApi) {
        BasicMessageChannel channel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.JavaObjectHostApi.dispose", createMessageCodec());
        if (disposeApi != null) {
            channel.setMessageHandler((message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<>();
                ArrayList args = (ArrayList) message;
                Number instanceIdArg = (Number) args.get(0);

                try {
                    // A missing id is passed on as null rather than unboxed.
                    disposeApi.dispose(instanceIdArg == null ? null : instanceIdArg.longValue());
                    wrapped.add(0, null);
                } catch (Throwable exception) {
                    // Any Throwable, including runtime errors, becomes an error reply instead of
                    // escaping the handler.
                    wrapped = GeneratedAndroidWebView.wrapError(exception);
                }

                reply.reply(wrapped);
            });
        } else {
            channel.setMessageHandler(null);
        }
    }

    @NonNull
    public static MessageCodec<Object> createMessageCodec() {
        return new StandardMessageCodec();
    }
}
