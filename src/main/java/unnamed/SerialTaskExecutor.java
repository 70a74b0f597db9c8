package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks one after another, in order, on one named thread.
 */
public class SerialTaskExecutor implements TaskExecutor {
    private final ExecutorService executor;

    public SerialTaskExecutor(String name, int useEx) {
        executor = Executors.newSingleThreadExecutor(runnable -> new Thread(runnable, name));
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }
}
