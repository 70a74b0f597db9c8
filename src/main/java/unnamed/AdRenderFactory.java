/*
 * Built through create, it keeps a loader, an entity and a log tag; apply fills native info on the
 * loader it is given, copies the container's extra into the report, and logs the style and whether
 * a native ad exists.
 */
package unnamed;

/**
 * 展示前把请求与素材的渲染信息写入上报数据
 */
public class AdRenderFactory {
    public final BaseAdLoader loader;
    public final AdEntity entity;
    public final String logTag;

    public AdRenderFactory(BaseAdLoader loader, AdEntity entity, String logTag) {
        this.loader = loader;
        this.entity = entity;
        this.logTag = logTag;
    }

    public static AdRenderFactory create(BaseAdLoader loader, AdEntity entity, String logTag) {
        return new AdRenderFactory(loader, entity, logTag);
    }

    public void apply(AdReportData reportData, BaseAdLoader loader) {
        loader.fillNativeInfo();
        // With no entity or no container, the report's container_extra stays as it was.
        if (entity != null && entity.getContainer() != null) {
            reportData.setContainerExtra(entity.getContainer().getExtra());
        }
        Logger.d(logTag, "渲染信息：style " + loader.adStyle + ", native " + (loader.getNativeAd() != null));
    }
}
