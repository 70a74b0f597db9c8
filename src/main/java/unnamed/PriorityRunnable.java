package unnamed;

/**
 * A runnable in a priority queue: urgent ones first, then the higher priority; one without a priority comes last.
 */
public class PriorityRunnable implements Runnable, Comparable<PriorityRunnable> {
    private final TaskPriority priority;
    private final Runnable runnable;

    public PriorityRunnable(TaskPriority priority, Runnable runnable) {
        this.priority = priority;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        runnable.run();
    }

    @Override
    public int compareTo(PriorityRunnable other) {
        return Long.compare(rank(other), rank(this));
    }

    private static long rank(PriorityRunnable r) {
        if (r.priority == null) {
            return Long.MIN_VALUE;
        }
        return (r.priority.isUrgent() ? 1L << 32 : 0) + r.priority.getPriority();
    }
}
