package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds each tracked event (name, time, device id, the super properties and the event's own data), queues it, and
 * uploads the queue as one batch: at BATCH_SIZE events, FLUSH_DELAY after an event, or on flush().
 * Nothing is sent while the SDK is in restricted mode. One batch is out at a time; it leaves the queue only when the
 * server answers code 200, so a batch that fails, or gets no answer within RESEND_AFTER, is sent again.
 */
public class EventTracker {
    static final int BATCH_SIZE = 20;
    static final long FLUSH_DELAY = 3000;
    static final long RESEND_AFTER = 30_000;

    private final StatUploader uploader;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<JSONObject> queue = new ArrayList<>();
    private final List<JSONObject> sending = new ArrayList<>();
    private boolean flushScheduled;
    private long sentAt;

    public EventTracker(StatUploader uploader) {
        this.uploader = uploader;
    }

    public void track(String eventName, JSONObject eventData) {
        JSONObject event = new JSONObject();
        try {
            JSONObject properties = new SuperPropertiesStore().getSuperProperties();
            if (properties == null) {
                properties = new JSONObject();
            }
            if (eventData != null) {
                for (java.util.Iterator<String> keys = eventData.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    properties.put(key, eventData.get(key));
                }
            }
            event.put("event", eventName);
            event.put("time", System.currentTimeMillis());
            event.put("distinct_id", AdSdkManager.getDeviceId(AdSdkManager.getContext()));
            event.put("properties", properties);
        } catch (JSONException e) {
            Logger.error("ygsdk_STAT", "event " + eventName + ": " + e.getMessage());
            return;
        }
        boolean full;
        synchronized (this) {
            queue.add(event);
            full = queue.size() >= BATCH_SIZE;
        }
        if (full) {
            flush();
        } else {
            scheduleFlush();
        }
    }

    private synchronized void scheduleFlush() {
        if (!flushScheduled) {
            flushScheduled = true;
            handler.postDelayed(() -> {
                synchronized (this) {
                    flushScheduled = false;
                }
                flush();
            }, FLUSH_DELAY);
        }
    }

    public void flush() {
        JSONArray batch = new JSONArray();
        synchronized (this) {
            if (AdSdkManager.isRestrictedMode() || queue.isEmpty()) {
                return;
            }
            if (!sending.isEmpty() && SystemClock.uptimeMillis() - sentAt < RESEND_AFTER) {
                // One batch at a time: the next goes when this one is answered, or is taken as lost.
                scheduleFlush();
                return;
            }
            sending.clear();
            sending.addAll(queue);
            sentAt = SystemClock.uptimeMillis();
            for (JSONObject event : sending) {
                batch.put(event);
            }
        }
        JSONObject content = new JSONObject();
        try {
            content.put("events", batch);
        } catch (JSONException ignored) {
        }
        uploader.uploadStats(content);
    }

    public void handleResponse(JSONObject response) {
        boolean sent = response != null && response.optInt("code") == 200;
        boolean more;
        synchronized (this) {
            if (sent) {
                queue.removeAll(sending);
            }
            sending.clear();
            more = !queue.isEmpty();
        }
        if (more && sent) {
            flush();
        } else if (more) {
            scheduleFlush();
        }
    }
}
