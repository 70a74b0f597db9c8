/*
 * Builds task executors by type and submits runnables to them wrapped in a PriorityRunnable.
 */
package unnamed;

public final class TaskFactory {
    public static TaskExecutor create(String name, int type, int useEx) { // 根据不同的type，去创建执行器
        // Only type 1 gets a serial executor. Any other value, including 0 or a negative number,
        // goes to the pooled executor with that type.
        if (type == 1) {
            return new SerialTaskExecutor(name, useEx);
        }

        return new PooledTaskExecutor(name, type, useEx);
    }

    public static void submit(TaskExecutor executor, Task task, Runnable scheduleTask) {
        // Priority and urgency are read from the task at each call rather than copied at submit,
        // and a null task gives a null priority.
        TaskPriority delegate = task == null ? null : new TaskPriority() {
            @Override
            public int getPriority() {
                return task.priority;
            }

            @Override
            public boolean isUrgent() {
                return task.isUrgent();
            }
        };
        executor.execute(new PriorityRunnable(delegate, scheduleTask));
    }
}
