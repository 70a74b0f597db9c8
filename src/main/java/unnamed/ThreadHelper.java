/*
 * Sends work either to the main thread through one Handler or to a single daemon thread named
 * ygsdk-worker. That thread runs tasks one at a time, in the order they were submitted.
 * runOnUiThread runs a task inline only when asked to and already on the main looper. runAsync
 * chooses between the worker and the main queue.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 主线程投递与一个串行的后台线程
 */
public class ThreadHelper {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Because there is one thread, tasks never overlap. The daemon flag keeps a waiting task from
     * holding the JVM open.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "ygsdk-worker");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * @param runNowOnMain 已在主线程时是否立即执行；为 false 时总是投递
     */
    public static void runOnUiThread(Runnable runnable, boolean runNowOnMain) {
        // Comparing loopers tells whether the caller is on the main thread. Otherwise the runnable
        // is queued and runs after the current main-thread message.
        if (runNowOnMain && Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        runOnUiThread(runnable, true);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    /**
     * 在串行后台线程执行；多次比价不会并发修改分组状态
     *
     * @param delayToMain 为 true 时改为投递到主线程
     */
    public static void runAsync(Runnable runnable, boolean delayToMain) {
        if (delayToMain) {
            MAIN.post(runnable);
        } else {
            WORKER.execute(runnable);
        }
    }

    /**
     * Defaults to the background worker.
     */
    public static void runAsync(Runnable runnable) {
        runAsync(runnable, false);
    }
}
