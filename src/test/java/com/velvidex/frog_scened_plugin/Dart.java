package com.velvidex.frog_scened_plugin;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.mdid.msa.service.MsaIdService;
import com.valtarix.mxky.postgraduate_project.MainActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.FlutterException;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;
import unnamed.ApiUrls;

/** Starts the app's MainActivity on a cached engine and plays Dart's part through the engine's Dart end. */
final class Dart {
    static final String SEND = "plugins.flutter.frog.io/scened_plugin_send";
    static final String EVENT = "plugins.flutter.frog.io/scened_event_plugin_send";
    static final StandardMethodCodec codec = StandardMethodCodec.INSTANCE;

    final Context app = RuntimeEnvironment.getApplication();
    final List<Object> events = new ArrayList<>();
    final BinaryMessenger dart;
    final ActivityController<MainActivity> activity;

    Dart() {
        FlutterEngine engine = new FlutterEngine(app);
        FlutterEngineCache.getInstance().put("main", engine);
        dart = engine.getDartExecutor().getDartSide();
        dart.setMessageHandler(EVENT, (message, reply) -> {
            events.add(codec.decodeEnvelope(message));
            reply.reply(null);
        });
        activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("cached_engine_id", "main")).setup();
    }

    /** Points the SDK at a new stand-in server and lets Robolectric bind the stand-in MSA id service. */
    static SdkServer serve(Context app) throws Exception {
        SdkServer server = SdkServer.start();
        ApiUrls.serverUrl = server.url();
        ApiUrls.wxApiUrl = server.url();
        Intent intent = new Intent("com.bun.msa.action.bindto.service")
                .setClassName("com.mdid.msa", "com.mdid.msa.service.MsaIdService");
        shadowOf((android.app.Application) app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.mdid.msa", MsaIdService.class.getName()),
                Robolectric.buildService(MsaIdService.class).create().get().onBind(intent));
        return server;
    }

    void listen() {
        send(EVENT, "listen", null);
    }

    /** The reply's "data" as JSON, a FlutterException for an error, or null without a reply within the time. */
    Object call(String method, Object arguments, long timeoutMs) {
        return data(answer(method, arguments, timeoutMs));
    }

    /** Makes a call and waits for its answer: [0] the reply, [1] set once it came. */
    Object[] answer(String method, Object arguments, long timeoutMs) {
        Object[] answer = send(SEND, method, arguments);
        waitFor(() -> answer[1] != null, timeoutMs);
        return answer;
    }

    static Object data(Object[] answer) {
        if (answer[0] instanceof java.util.Map) {
            try {
                return new JSONObject((String) ((java.util.Map<?, ?>) answer[0]).get("data"));
            } catch (org.json.JSONException e) {
                throw new AssertionError(e);
            }
        }
        return answer[0];
    }

    JSONObject call(String method) {
        return (JSONObject) call(method, null, 5000);
    }

    /** Sends a call; the answer, when it comes, is at [0], and [1] is set. */
    Object[] send(String channel, String method, Object arguments) {
        Object[] answer = {null, null};
        dart.send(channel, codec.encodeMethodCall(new MethodCall(method, arguments)), reply -> {
            answer[1] = Boolean.TRUE;
            try {
                answer[0] = reply == null ? null : codec.decodeEnvelope(reply);
            } catch (FlutterException e) {
                answer[0] = e;
            }
        });
        return answer;
    }

    /** Runs the main looper until the condition holds or the time is up. */
    static void waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean() || System.currentTimeMillis() > end) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
