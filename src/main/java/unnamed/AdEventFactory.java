/*
 * Builds ad events that pair a type string with report data; createClickEvent uses "click" and the
 * result of reportData.copy().
 */
package unnamed;

/**
 * 广告事件
 */
public class AdEventFactory {

    public static class AdEvent {
        public final String type;
        public final AdReportData data;

        public AdEvent(String type, AdReportData data) {
            this.type = type;
            this.data = data;
        }
    }

    public static AdEvent createClickEvent(AdReportData reportData) {
        return new AdEvent("click", reportData.copy());
    }
}
