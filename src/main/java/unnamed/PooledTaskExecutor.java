package unnamed;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs tasks on a pool of named threads (type threads, or the number of processors when type is 0 or less); waiting
 * tasks start in PriorityRunnable's order.
 */
public class PooledTaskExecutor implements TaskExecutor {
    private final ThreadPoolExecutor executor;

    public PooledTaskExecutor(String name, int type, int useEx) {
        int size = type > 0 ? type : Runtime.getRuntime().availableProcessors();
        AtomicInteger count = new AtomicInteger();
        executor = new ThreadPoolExecutor(size, size, 30, TimeUnit.SECONDS, new PriorityBlockingQueue<>(),
                runnable -> new Thread(runnable, name + "-" + count.incrementAndGet()));
        executor.allowCoreThreadTimeOut(true);
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command instanceof PriorityRunnable ? command : new PriorityRunnable(null, command));
    }
}
