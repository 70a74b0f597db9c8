/*
 * Gathers the ad views' layout resource ids as int constants, so other code refers to them through
 * these names instead of R.layout.
 */
package unnamed;

/** Layout resources of the ad views. */
public final class LayoutIds {
    public static final int feed_ad_style_0 = R.layout.feed_ad_style_0;
    public static final int feed_ad_style_1 = R.layout.feed_ad_style_1;
    public static final int feed_ad_style_2 = R.layout.feed_ad_style_2;
    public static final int nativeAdLayout = R.layout.native_ad_layout;
    public static final int marqueeAdLayout = R.layout.marquee_ad_layout;
    public static final int compact_banner = R.layout.compact_banner;
    public static final int image_banner = R.layout.image_banner;
    public static final int fortune_bag = R.layout.fortune_bag;
    public static final int layout_banner_ad = R.layout.layout_banner_ad;
}
