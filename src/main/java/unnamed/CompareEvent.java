/*
 * An event that a waterfall layer sends the bidding group; only type is fixed at construction.
 */
package unnamed;

/**
 * 瀑布流分层发给竞价组的事件
 */
public class CompareEvent {
    public final String type;
    /** 上一分层最后一个广告的 ecpm */
    public double ecpm;
    /** 发出事件的分层，为空表示瀑布流无结果 */
    public AbstractAdLoader result;

    public CompareEvent(String type) {
        this.type = type;
    }
}
