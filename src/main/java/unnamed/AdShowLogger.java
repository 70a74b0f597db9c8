/*
 * Keeps the last 50 report data objects, keyed by source session id, in one shared
 * insertion-ordered map.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 最近展示的广告记录，按代码位会话保存
 */
public class AdShowLogger {
    private static final AdShowLogger INSTANCE = new AdShowLogger();
    private static final int MAX = 50;
    public final Map<String, AdReportData> shows = new LinkedHashMap<String, AdReportData>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, AdReportData> eldest) {
            // Returning true after a put evicts the oldest inserted entry, so size never exceeds
            // MAX; re-putting an existing key keeps its old position.
            return size() > MAX;
        }
    };

    public static AdShowLogger getInstance() {
        return INSTANCE;
    }

    public synchronized void log(String sourceSessionId, AdReportData reportData) {
        // Stores the result of copy() rather than the caller's object.
        shows.put(sourceSessionId, reportData.copy());
    }
}
