/*
 * Groups what one loader group needs when it is built: entity, callback, timeout, fill count and
 * whether it loads in parallel.
 */
package unnamed;

/**
 * 一个分组（瀑布流分层或竞价组）的构建参数
 */
public class LoaderConfig {
    public AdEntity entity;
    public ParentAdLoader.LoadCallback loadCallback;
    /** 分组名，用于日志 */
    public String name;
    /** 分层序号（从 1 开始），竞价组为 0 */
    public int layerIndex;
    public long timeoutMillis;
    /** 需要填充的广告个数 */
    public int requiredFillCount = 1;
    public boolean parallelEnabled;
}
