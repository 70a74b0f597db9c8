/*
 * Checks that pigeon messages sent from Dart's side of an engine reach the host handlers and that
 * their replies come back: first against the running app, whose MainActivity is started on a
 * cached engine by Dart, then against handlers registered directly on a bare DartExecutor. The
 * send helper encodes with StandardMessageCodec and reads the reply as soon as dart.send returns,
 * so the assertions hold only for replies delivered during the send itself; a reply arriving later
 * leaves "unanswered".
 */
package com.velvidex.frog_scened_plugin;

import static org.junit.Assert.*;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.CustomViewCallbackSetup;
import unnamed.WebViewInstanceManagerApi;
import unnamed.WebViewPigeonSetup;

/** The webview plugin's pigeon channels, played from Dart's end. */
@RunWith(RobolectricTestRunner.class)
public class WebViewChannelsTest {
    private static final String API = "dev.flutter.pigeon.webview_flutter_android.";
    /**
     * A void pigeon method that succeeds replies with a one-element list holding null, so this is
     * the success reply every send is compared with.
     */
    private static final List<Object> DONE = Collections.singletonList(null);

    /** Sends a pigeon message from Dart's end; the decoded reply, or "unanswered". */
    private static Object send(BinaryMessenger dart, String channel, Object message) {
        StandardMessageCodec codec = StandardMessageCodec.INSTANCE;
        Object[] reply = {"unanswered"};
        dart.send(API + channel, codec.encodeMessage(message), r -> reply[0] = codec.decodeMessage(r));
        return reply[0];
    }

    @Test
    public void theRunningAppAnswersDartsWebViewMessages() {
        BinaryMessenger dart = new Dart().dart;
        assertEquals(DONE, send(dart, "JavaObjectHostApi.dispose", Collections.singletonList(7)));
        assertEquals(DONE, send(dart, "InstanceManagerHostApi.clear", null));
        // An error reply is a list whose element 1 is the exception's simple class name; in the
        // running app, hiding custom view 3 ends with a NullPointerException.
        List<?> error = (List<?>) send(dart, "CustomViewCallbackHostApi.onCustomViewHidden", Collections.singletonList(3));
        assertEquals("NullPointerException", error.get(1));
    }

    @Test
    public void hostApisGetTheIdAndErrorsComeBackWrapped() {
        DartExecutor engine = new DartExecutor();
        List<Object> got = new ArrayList<>();
        WebViewPigeonSetup.setUpDisposeHandler(engine, got::add);
        WebViewInstanceManagerApi.setUp(engine, () -> got.add("cleared"));
        CustomViewCallbackSetup.setUp(engine, id -> {
            throw new IllegalStateException("no callback " + id);
        });
        BinaryMessenger dart = engine.getDartSide();
        assertEquals(DONE, send(dart, "JavaObjectHostApi.dispose", Collections.singletonList(7)));
        // 1L << 40 is past the int range, yet, like 7 above, it reaches the handler as a Long (see
        // the expected list below).
        assertEquals(DONE, send(dart, "JavaObjectHostApi.dispose", Collections.singletonList(1L << 40)));
        assertEquals(DONE, send(dart, "InstanceManagerHostApi.clear", null));
        assertEquals(java.util.Arrays.asList(7L, 1L << 40, "cleared"), got);
        List<?> error = (List<?>) send(dart, "CustomViewCallbackHostApi.onCustomViewHidden", Collections.singletonList(3));
        // Error reply layout: [0] the exception's toString, [1] its simple class name, [2] "Cause:
        // ..., Stacktrace: ..." details.
        assertEquals("java.lang.IllegalStateException: no callback 3", error.get(0));
        assertEquals("IllegalStateException", error.get(1));
        assertTrue(((String) error.get(2)).startsWith("Cause: null, Stacktrace: java.lang.IllegalStateException"));

        // Registering null removes the dispose handler, so the send gets a null reply, which
        // decodes to null, and got stays at the three earlier entries.
        WebViewPigeonSetup.setUpDisposeHandler(engine, null);
        assertNull(send(dart, "JavaObjectHostApi.dispose", Collections.singletonList(7)));
        assertEquals(3, got.size());
    }
}
