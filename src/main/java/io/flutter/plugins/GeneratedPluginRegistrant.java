package io.flutter.plugins;

import android.webkit.WebChromeClient;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;

import java.util.HashMap;
import java.util.Map;

import unnamed.CustomViewCallbackSetup;
import unnamed.WebViewInstanceManagerApi;
import unnamed.WebViewPigeonSetup;

/** Registers the app's Flutter plugins on the engine: the webview plugin's host APIs. */
public final class GeneratedPluginRegistrant {
    public static void registerWith(@NonNull FlutterEngine flutterEngine) {
        BinaryMessenger messenger = flutterEngine.getDartExecutor().getBinaryMessenger();
        // The Java objects that Dart's webview side holds by id.
        Map<Long, Object> instances = new HashMap<>();
        WebViewInstanceManagerApi.setUp(messenger, instances::clear);
        WebViewPigeonSetup.setUpDisposeHandler(messenger, instances::remove);
        CustomViewCallbackSetup.setUp(messenger,
                id -> ((WebChromeClient.CustomViewCallback) instances.get(id)).onCustomViewHidden());
    }
}
