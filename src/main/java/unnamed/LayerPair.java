/*
 * Two loader references that a waterfall load moves forward: the best ad loaded so far, and where
 * loading picks up next.
 */
package unnamed;

/**
 * 瀑布流的加载指针：已加载的最佳广告，以及其后的下一个广告源
 */
public class LayerPair {
    public BaseAdLoader best;
    public BaseAdLoader start;
}
