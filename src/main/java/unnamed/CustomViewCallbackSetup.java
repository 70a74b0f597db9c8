/*
 * Connects one Flutter message channel to a host handler. setUp opens a BasicMessageChannel on the
 * given messenger under a fixed channel name. Each incoming message is a list whose first element
 * is a callback id. The handler's onCustomViewHidden runs with that id as a long, and the reply is
 * a one-element list holding null on success, or whatever wrapError builds from the thrown error.
 * A null handler clears the channel's handler instead.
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

/**
 * Registers the host-side handler for custom view callback messages sent from Dart.
 */
public final class CustomViewCallbackSetup {
  /** The codec used by CustomViewCallbackHostApi. */
  public static @NonNull MessageCodec<Object> getCodec() {
    // A new StandardMessageCodec is made on each call; the sending side must encode with the same
    // standard codec, or the list cast below fails.
    return new StandardMessageCodec();
  }

  /**
   * Sets up an instance of `CustomViewCallbackHostApi` to handle messages through the
   * `binaryMessenger`.
   */
  public static void setUp(
      @NonNull BinaryMessenger binaryMessenger,
      @Nullable GeneratedAndroidWebView.CustomViewCallbackHostApi handler) {
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
              binaryMessenger,
              "dev.flutter.pigeon.webview_flutter_android.CustomViewCallbackHostApi.onCustomViewHidden",
              getCodec());
      if (handler != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              ArrayList<Object> args = (ArrayList<Object>) message;
              // The id is read as a Number because the standard codec decodes values that fit in
              // 32 bits as Integer and larger ones as Long. longValue covers both, and a null id
              // stays null.
              Number callbackArg = (Number) args.get(0);
              try {
                handler.onCustomViewHidden(
                    (callbackArg == null) ? null : callbackArg.longValue());
                // Success replies with a list whose only entry is null, standing for the empty
                // result.
                wrapped.add(0, null);
              } catch (Throwable exception) {
                wrapped = GeneratedAndroidWebView.wrapError(exception);
              }
              reply.reply(wrapped);
            });
      } else {
        // With no handler, messages on this channel are no longer passed to any host code.
        channel.setMessageHandler(null);
      }
    }
  }
}
