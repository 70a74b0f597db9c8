/*
 * Plain holder for the app, mini program or H5 page an ad promotes, filled through setters and
 * read through getters.
 */
package unnamed;

/**
 * 流星盘广告推广的应用（或小程序、H5）
 */
public class AppInfo {
    private String appIcon;
    private String appId;
    private String appName;
    private String appType;
    private String downloadUrl;
    private String packageName;
    private String score;
    private String appMarket;
    /**
     * population and installType read 0 until set.
     */
    private int population;
    private int installType;

    public void setAppIcon(String appIcon) { this.appIcon = appIcon; }
    public void setAppId(String appId) { this.appId = appId; }
    public void setAppName(String appName) { this.appName = appName; }
    public void setAppType(String appType) { this.appType = appType; }
    public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public void setScore(String score) { this.score = score; }
    public void setAppMarket(String appMarket) { this.appMarket = appMarket; }
    public void setPopulation(int population) { this.population = population; }
    public void setInstallType(int installType) { this.installType = installType; }

    public String getAppIcon() { return appIcon; }
    public String getAppId() { return appId; }
    public String getAppName() { return appName; }
    /** "app"、"h5" 等 */
    public String getAppType() { return appType; }
    /** 应用的下载地址，非应用广告为落地页地址 */
    public String getDownloadUrl() { return downloadUrl; }
    public String getPackageName() { return packageName; }
    /**
     * The int is boxed on read, so this Integer is never null and is 0 when unset.
     */
    public Integer getPopulation() { return population; }
    public int getInstallType() { return installType; }

    /** 广告数据不带开发者名称 */
    public String getDeveloperName() { return ""; }
}
