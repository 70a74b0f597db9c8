package unnamed;

import androidx.annotation.Nullable;

/**
 * The calls of an {@link android.os.Handler} that media code uses, with messages as {@link
 * PendingMessage}s.
 */
public interface HandlerWrapper {

    PendingMessage obtainMessage(int what);

    PendingMessage obtainMessage(int what, int arg1, int arg2);

    PendingMessage obtainMessage(int what, @Nullable Object obj);

    PendingMessage obtainMessage(int what, int arg1, int arg2, @Nullable Object obj);

    boolean sendEmptyMessage(int what);

    /** Sends at the given time of {@link android.os.SystemClock#uptimeMillis()}. */
    boolean sendEmptyMessageAtTime(int what, long uptimeMs);

    void removeMessages(int what);

    boolean hasMessages(int what);

    void removeCallbacksAndMessages(@Nullable Object token);

    boolean post(Runnable runnable);

    boolean sendAtFrontOfQueue(PendingMessage message);
}
