package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

/**
 * Stand-in for Flutter's FlutterActivity. As in Flutter, onCreate takes the engine named by the intent extra
 * "cached_engine_id" from FlutterEngineCache, or makes one, and hands it to configureFlutterEngine. No view is drawn:
 * Dart's part is played through the engine's DartExecutor.
 */
public class FlutterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String cachedEngineId = getIntent() == null ? null : getIntent().getStringExtra("cached_engine_id");
        FlutterEngine flutterEngine = cachedEngineId == null ? null : FlutterEngineCache.getInstance().get(cachedEngineId);
        if (flutterEngine == null) {
            flutterEngine = new FlutterEngine(this);
        }
        configureFlutterEngine(flutterEngine);
    }

    /** Registers the app's generated plugins, when the app has any, as Flutter does. */
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                    .getMethod("registerWith", FlutterEngine.class).invoke(null, flutterEngine);
        } catch (ReflectiveOperationException ignored) {
        }
    }
}
