/*
 * Load callbacks for one ad object: loaded, video cached, or failed with a code and message.
 */
package unnamed;

/**
 * 流星盘广告对象的加载回调
 */
public interface AdLoadListener<T> {
    void onLoaded(T ad);

    /** 视频素材已缓存到本地 */
    void onVideoCached(T ad);

    void onFail(int code, String message);
}
