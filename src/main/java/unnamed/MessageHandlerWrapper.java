/*
 * Wraps an Android Handler so callers build messages through pooled PendingMessage holders and
 * send or post through the same handler. Each obtainMessage call takes a PooledMessage from a
 * static pool shared by all wrappers, or creates one if the pool is empty, and fills it with a
 * Message from the handler. Sending a holder through send or sendAtFrontOfQueue clears its fields
 * and returns it to the pool, so a holder must not be used after it is sent.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.GuardedBy;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public final class MessageHandlerWrapper implements HandlerWrapper {

    public final Handler handler;

    /** Pool of reusable messages, holding at most 50 entries. */
    @GuardedBy("messagePool")
    public static final List<PooledMessage> messagePool = new ArrayList<>(50);

    public MessageHandlerWrapper(Handler handler) {
        this.handler = handler;
    }

    @Override
    public PendingMessage obtainMessage(int what) {
        return obtain().init(handler.obtainMessage(what), this);
    }

    @Override
    public PendingMessage obtainMessage(int what, int arg1, int arg2) {
        return obtain().init(handler.obtainMessage(what, arg1, arg2), this);
    }

    @Override
    public PendingMessage obtainMessage(int what, @Nullable Object obj) {
        return obtain().init(handler.obtainMessage(what, obj), this);
    }

    @Override
    public PendingMessage obtainMessage(int what, int arg1, int arg2, @Nullable Object obj) {
        return obtain().init(handler.obtainMessage(what, arg1, arg2, obj), this);
    }

    @Override
    public boolean sendEmptyMessage(int what) {
        return handler.sendEmptyMessage(what);
    }

    @Override
    public boolean sendEmptyMessageAtTime(int what, long uptimeMs) {
        return handler.sendEmptyMessageAtTime(what, uptimeMs);
    }

    @Override
    public void removeMessages(int what) {
        handler.removeMessages(what);
    }

    @Override
    public boolean hasMessages(int what) {
        return handler.hasMessages(what);
    }

    @Override
    public void removeCallbacksAndMessages(@Nullable Object token) {
        handler.removeCallbacksAndMessages(token);
    }

    @Override
    public boolean post(Runnable runnable) {
        return handler.post(runnable);
    }

    @Override
    public boolean sendAtFrontOfQueue(PendingMessage message) {
        // The cast needs a holder made by one of the obtainMessage methods; any other
        // PendingMessage throws ClassCastException.
        PooledMessage pooledMessage = (PooledMessage) message;
        return pooledMessage.sendAtFrontOfQueue(handler);
    }

    public static PooledMessage obtain() {
        synchronized (messagePool) {
            // Taking the last entry keeps ArrayList removal constant time.
            return messagePool.isEmpty() ? new PooledMessage() : messagePool.remove(messagePool.size() - 1);
        }
    }

    public static void release(PooledMessage message) {
        recycle(message);
    }

    public static void recycle(PooledMessage message) {
        synchronized (messagePool) {
            // Holders returned once 50 are pooled are dropped and left to garbage collection.
            if (messagePool.size() < 50) {
                messagePool.add(message);
            }
        }
    }

    public static final class PooledMessage implements PendingMessage {
        @Nullable
        public Message message;
        @Nullable
        public MessageHandlerWrapper target;

        /**
         * Sends this message to its target handler.
         */
        @Override
        public void send() {
            Assertions.checkNotNull(message).sendToTarget();
            clear();
        }

        public final void clear() {
            this.message = null;
            this.target = null;
            MessageHandlerWrapper.release(this);
        }

        public boolean sendAtFrontOfQueue(Handler handler) {
            // The result is read before clear, because clear nulls the message and puts this
            // holder back in the pool.
            boolean result = handler.sendMessageAtFrontOfQueue(Assertions.checkNotNull(message));
            clear();
            return result;
        }

        public PooledMessage init(Message message, MessageHandlerWrapper target) {
            this.message = message;
            this.target = target;
            return this;
        }

    }

}
