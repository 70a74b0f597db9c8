package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugins.webviewflutter.GeneratedAndroidWebView;

import java.util.ArrayList;

public final class WebViewPigeonSetup {
    public static void setUpDisposeHandler(@NonNull PigeonMessenger binaryMessenger, @Nullable GeneratedAndroidWebView.o disposeApi) {
        // The channel name has to match the name the Dart side registers.
        PigeonChannel channel = new PigeonChannel<>(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.JavaObjectHostApi.dispose", createMessageCodec());
        if (disposeApi != null) {
            channel.setMessageHandler((message, reply) -> {
                ArrayList<Object> wrapped = new ArrayList<>();
                ArrayList args = (ArrayList) message;
                // A null id is passed on as null rather than being converted.
                Number instanceIdArg = (Number) args.get(0);

                try {
                    disposeApi.a(instanceIdArg == null ? null : instanceIdArg.longValue());
                    // A successful call replies with a one-element list holding null.
                    wrapped.add(0, null);
                } catch (Throwable exception) {
                    // A Throwable from the call is wrapped into the reply instead of propagating.
                    wrapped = GeneratedAndroidWebView.a(exception);
                }

                reply.reply(wrapped);
            });
        } else {
            // With no API, the handler is removed so that no stale handler answers.
            channel.setMessageHandler(null);
        }
    }

    @NonNull
    public static ByteBufferCodec<Object> createMessageCodec() {
        return new WebViewApiCodec();
    }
}
