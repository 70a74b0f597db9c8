/*
 * An AdCallback that also reports why showing an ad failed.
 */
package unnamed;

/**
 * 带展示失败详情的广告回调
 */
public interface DetailedAdCallback extends AdCallback {
    void onAdShowFailed(AdError errorInfo);
}
