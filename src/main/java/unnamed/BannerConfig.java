/*
 * Immutable pair of a target container and whether it collapses when the ad has no media view; the
 * one-argument constructor keeps it expanded.
 */
package unnamed;

import android.view.ViewGroup;

/**
 * 广告媒体视图放入的横幅容器
 */
public class BannerConfig {
    public final ViewGroup container;
    /** 广告没有媒体视图时收起容器 */
    public final boolean collapseWhenEmpty;

    public BannerConfig(ViewGroup container) {
        this(container, false);
    }

    public BannerConfig(ViewGroup container, boolean collapseWhenEmpty) {
        this.container = container;
        this.collapseWhenEmpty = collapseWhenEmpty;
    }
}
