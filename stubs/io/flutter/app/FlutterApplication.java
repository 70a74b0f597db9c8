package io.flutter.app;

import android.app.Application;

/**
 * Stand-in for Flutter's FlutterApplication (the Flutter embedding is not served as a jar). The engine here is an
 * in-process messenger, so there is no native library to load at start.
 */
public class FlutterApplication extends Application {
}
