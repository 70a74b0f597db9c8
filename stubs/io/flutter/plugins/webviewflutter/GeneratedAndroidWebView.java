package io.flutter.plugins.webviewflutter;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/**
 * Stand-in for the webview_flutter_android plugin's pigeon host APIs: the error envelope and the host API types that
 * the channel setups hand messages to.
 */
public class GeneratedAndroidWebView {

    /** The pigeon error envelope: [code, message, details]. */
    @NonNull
    public static ArrayList<Object> wrapError(@NonNull Throwable exception) {
        ArrayList<Object> errorList = new ArrayList<>(3);
        errorList.add(exception.toString());
        errorList.add(exception.getClass().getSimpleName());
        errorList.add("Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
        return errorList;
    }

    /** Drops every Java object that Dart holds by id. */
    public interface InstanceManagerHostApi {
        void clear();
    }

    /** Releases the Java object that Dart holds under an id. */
    public interface JavaObjectHostApi {
        void dispose(@NonNull Long identifier);
    }

    /** Tells the custom-view callback held under an id that the custom view was hidden. */
    public interface CustomViewCallbackHostApi {
        void onCustomViewHidden(@NonNull Long identifier);
    }
}
