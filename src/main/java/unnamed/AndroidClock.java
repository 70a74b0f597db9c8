package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.Nullable;

/**
 * A {@link Clock} which use methods in {@link SystemClock} or {@link Looper}.
 */
public class AndroidClock implements Clock{
     /**
      * Reads the device uptime clock, which does not advance while the device is in deep sleep.
      */
     @Override
    public long uptimeMillis() {
        return SystemClock.uptimeMillis();
    }

     @Override
    public HandlerWrapper createHandler(
            Looper looper, @Nullable Handler.Callback callback) {
        // Each call wraps a new Handler bound to the given looper.
        return new MessageHandlerWrapper(new Handler(looper, callback));
    }

     @Override
    public long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

     /**
      * Left empty, so a blocked thread triggers nothing here.
      */
     @Override
    public void onThreadBlocked() {
        // Do nothing.
    }
}
