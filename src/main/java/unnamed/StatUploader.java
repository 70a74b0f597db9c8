package unnamed;

import org.json.JSONObject;

/**
 * Sends one batch of events to the stats server.
 */
public interface StatUploader {
    void uploadStats(JSONObject content);
}
