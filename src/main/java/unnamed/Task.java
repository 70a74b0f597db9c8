package unnamed;

/**
 * A unit of background work with its priority; an urgent task goes before all others.
 */
public class Task {
    public int priority;
    private final boolean urgent;

    public Task(int priority, boolean urgent) {
        this.priority = priority;
        this.urgent = urgent;
    }

    public boolean isUrgent() {
        return urgent;
    }
}
