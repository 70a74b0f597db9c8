/*
 * Keeps the latest load state per session and position in a shared map and logs each step;
 * checkIntercept answers from the feature switches.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 代码位加载过程的记录与前端策略拦截
 */
public class AdReporter {
    /** 每个请求会话中每个代码位最近的加载结果，后到的覆盖先到的 */
    public static final Map<String, String> loadResults = new ConcurrentHashMap<>();

    public static void reportLoadStart(String sessionId, String positionId, String sourceType) {
        // The key joins session and position with "#", e.g. "s1#p9"; a start marks it "loading"
        // and a later result overwrites it.
        loadResults.put(sessionId + "#" + positionId, "loading");
        Logger.d("ygsdk_AD_REPORT", sourceType + " " + positionId + " 开始加载, sessionId=" + sessionId);
    }

    public static void reportLoadResult(String sessionId, String positionId, String sourceType, int code, String msg) {
        // Stored as code and message joined by a dash, e.g. 0 and "ok" give "0-ok".
        loadResults.put(sessionId + "#" + positionId, code + "-" + msg);
        Logger.d("ygsdk_AD_REPORT", sourceType + " " + positionId + " 加载结果 " + code + " " + msg);
    }

    /**
     * @return 0 表示不拦截，否则为服务端为该代码位配置的拦截码
     */
    public static int checkIntercept(String positionId, String sourceType, String strategyKey, boolean isBid,
                                     boolean noFloor) {
        // The lookup uses positionId only; a position without an entry gets 0.
        Integer code = AdFeatureSwitches.getInstance().interceptCodes.get(positionId);
        return code != null ? code : 0;
    }
}
