package unnamed;

import com.liulishuo.filedownloader.message.MessageSnapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Routes snapshots to a fixed pool of workers so that all snapshots with the same id run in order
 * on one thread.
 */
public class FlowDispatcher {
    public final DownloadManager.Receiver callback;
    public final List<FlowWorker> workers;

    public FlowDispatcher(int poolSize, DownloadManager.Receiver callback) {
        this.callback = callback;
        this.workers = new ArrayList<>();

        for (int i = 0; i < poolSize; i++) {
            // Each worker owns a one-thread executor, which is what keeps per-id ordering.
            this.workers.add(new FlowWorker(i));
        }

    }

    public void dispatch(final MessageSnapshot snapshot) {
        FlowWorker pickWorker = null;
        try {
            int id;
            // Choosing a worker and marking the id happen under one lock, so a concurrent dispatch
            // of the same id finds it pending.
            synchronized (this.workers) {
                id = snapshot.getId();

                // keep snapshots of one task on the same worker
                for (FlowWorker w : workers) {
                    if (w.pendingIds.contains(id)) {
                        pickWorker = w;
                        break;
                    }
                }

                // otherwise take an idle worker, or the least busy one
                if (pickWorker == null) {
                    int size = 0;
                    for (FlowWorker w : workers) {
                        if (w.pendingIds.size() <= 0) {
                            pickWorker = w;
                            break;
                        }
                        // A size of 0 means nothing has been seen yet. The first worker with the
                        // fewest pending ids wins.
                        if (size == 0 || w.pendingIds.size() < size){
                            size = w.pendingIds.size();
                            pickWorker = w;
                        }
                    }
                }

                pickWorker.markPending(id);
            }
        } finally {
            pickWorker.finishSnapshot(snapshot);
        }
    }

    public class FlowWorker {
        public final Executor executor;
        public final List<Integer> pendingIds;

        public FlowWorker(int index) {
            this.pendingIds = new ArrayList<>();
            this.executor = ExecutorUtils.createExecutor(1, ("Flow" + "-") + index);
        }

        public void markPending(int id) {
            this.pendingIds.add(id);
        }

        public void finishSnapshot(MessageSnapshot snapshot) {
            this.executor.execute(new Runnable() {
                @Override
                public void run() {
                    FlowDispatcher.this.callback.receive(snapshot);
                    // The id is removed only after the callback, so snapshots arriving meanwhile
                    // still route here. The cast makes remove match by value, not by index; the
                    // lock is the one dispatch reads and adds under.
                    synchronized (workers) {
                        pendingIds.remove((Integer) snapshot.getId());
                    }
                }
            });
        }
    }
}
