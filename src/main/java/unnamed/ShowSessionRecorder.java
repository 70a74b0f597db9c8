/*
 * Keeps one process-wide map from a shown session id to its source session id and ad position
 * type, stored together as "source@type".
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 每个请求会话展示过的代码位会话
 */
public class ShowSessionRecorder {
    private static final ShowSessionRecorder INSTANCE = new ShowSessionRecorder();
    public final Map<String, String> shownSessions = new ConcurrentHashMap<>();

    public static ShowSessionRecorder getInstance() {
        return INSTANCE;
    }

    /**
     * Records nothing when either id is null. A repeated sessionId replaces its earlier entry. For
     * example, ("s1", "r9", 2) stores s1 → "r9@2".
     */
    public void record(String sessionId, String sourceSessionId, int adPositionType) {
        if (sessionId != null && sourceSessionId != null) {
            shownSessions.put(sessionId, sourceSessionId + "@" + adPositionType);
        }
    }
}
