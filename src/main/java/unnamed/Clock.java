package unnamed;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

/**
 * The source of time and of handlers for media code.
 */
public interface Clock {

    long uptimeMillis();

    long elapsedRealtime();

    HandlerWrapper createHandler(Looper looper, @Nullable Handler.Callback callback);

    /** Called when a thread is about to block waiting for another. */
    void onThreadBlocked();
}
