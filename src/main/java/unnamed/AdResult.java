package unnamed;

/**
 * 流星盘请求结果回调
 */
public abstract class AdResult {
}
