/*
 * Builds fixed-size pools of daemon download threads.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ExecutorUtils {
    private ExecutorUtils() {
    }

    /**
     * A pool of nThreads threads named "FileDownloader-" + prefix; idle threads end after 15 s.
     */
    public static Executor createExecutor(int nThreads, String prefix) {
        // Core and maximum size are both nThreads and the queue is unbounded, so extra tasks wait
        // instead of adding threads. allowCoreThreadTimeOut lets even core threads end, so an idle
        // pool holds no threads.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(nThreads, nThreads, 15, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), runnable -> {
                    Thread thread = new Thread(runnable, "FileDownloader-" + prefix);
                    thread.setDaemon(true);
                    return thread;
                });
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
