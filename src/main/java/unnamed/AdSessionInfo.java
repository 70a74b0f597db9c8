/*
 * Immutable pair of a session id and an ad position id, both fixed at construction.
 */
package unnamed;

/**
 * 一次广告请求的会话信息，随展示与点击埋点上报
 */
public class AdSessionInfo {
    public final String sessionId;
    public final String adPosId;

    public AdSessionInfo(String sessionId, String adPosId) {
        this.sessionId = sessionId;
        this.adPosId = adPosId;
    }
}
