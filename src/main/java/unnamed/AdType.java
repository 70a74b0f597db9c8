/*
 * Holds the int constant for the native video type of meteor ads.
 */
package unnamed;

/**
 * 流星盘原生广告的类型
 */
public final class AdType {
    public static final int NATIVE_VIDEO = 1;
}
