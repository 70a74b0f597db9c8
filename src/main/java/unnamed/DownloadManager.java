package unnamed;

import com.liulishuo.filedownloader.message.MessageSnapshot;

/**
 * Where download snapshots flow in, from the download service or its connection. They are handed
 * to the receiver through a FlowDispatcher, in order per download id; with no receiver they are
 * dropped.
 */
public class DownloadManager {
    public static final DownloadManager INSTANCE = new DownloadManager();

    public volatile FlowDispatcher dispatcher;

    /** Takes the snapshots of all downloads. */
    public interface Receiver {
        void receive(MessageSnapshot snapshot);
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void setReceiver(Receiver receiver) {
        dispatcher = receiver == null ? null : new FlowDispatcher(5, receiver);
    }

    public void dispatch(MessageSnapshot snapshot) {
        FlowDispatcher flow = dispatcher;
        if (flow != null) {
            flow.dispatch(snapshot);
        }
    }
}
