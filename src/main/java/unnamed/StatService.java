package unnamed;

import org.json.JSONObject;

/**
 * The SDK's stats sink: takes tracked events and sends them on.
 */
public interface StatService {
    void track(String eventName, JSONObject eventData);

    String getServiceName();

    void flush();
}
