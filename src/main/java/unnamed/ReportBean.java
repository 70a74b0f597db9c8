/*
 * Abstract mutable holder for the fields of one reported event: eleven values, ten strings and one
 * int count. Each field is public and also has a plain getter and setter, so callers can read or
 * write it either way.
 */
package unnamed;

public abstract class ReportBean {
    public String referrer;
    public String appId;
    public String eventName;
    /**
     * Starts at 0, not null, so an unset count cannot be told apart from a count of zero.
     */
    public int eventCount;
    public String extraData;
    public String sceneName;
    public String sessionId;
    public String url;
    public String pageName;
    public String platform;
    public String deviceId;

    /**
     * Getters return fields exactly as stored, with null for any string never set.
     */
    public String getReferrer() {
        return referrer;
    }

    public String getAppId() {
        return appId;
    }

    public String getEventName() {
        return eventName;
    }

    public int getEventCount() {
        return eventCount;
    }

    public String getExtraData() {
        return extraData;
    }

    public String getSceneName() {
        return sceneName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUrl() {
        return url;
    }

    public String getPageName() {
        return pageName;
    }

    public String getPlatform() {
        return platform;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Setters overwrite without any check, accepting null or empty values; writing the public
     * fields directly skips them entirely.
     */
    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setEventCount(int eventCount) {
        this.eventCount = eventCount;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
