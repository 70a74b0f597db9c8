package unnamed;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Wraps one loader so ads sort by final ecpm, highest first.
 */
public class AdCandidate implements Comparable<AdCandidate>{

    /** Gives each candidate its place in the order of creation, which breaks ties in final ecpm. */
    private static final AtomicLong created = new AtomicLong();

    public AdCandidate(BaseAdLoader ad) {
        this.ad = ad;
    }


    public final BaseAdLoader ad;
    public final long order = created.getAndIncrement();

    @Override
    public int compareTo(AdCandidate o) {
        BaseAdLoader a = this.ad;
        BaseAdLoader b = o.ad;
        // Returns 0 only for the same instance. Equal final ecpm sorts the earlier-made candidate
        // first, so tied ads are both kept, in insertion order.
        if (a == b) {
            // 根据引用判断相等性
            return 0;
        }
        // ecpm相同时不返回0，后加入的排在后面
        if (a.getFinalEcpm() == b.getFinalEcpm()) {
            return Long.compare(order, o.order);
        }
        return a.getFinalEcpm() > b.getFinalEcpm() ?
                -1 :
                1;
    }

    @Override
    public String toString() {
        return "{level=" + ad.getPriority() + "，" + "index=" + ad.getWeight() + "，" +
                "positionId=" + ad.getPositionId() + "，" +
                "adSource=" + ad.getAdSource().getSourceType() + "，" +
                "ecpm=" + ad.getEcpm() + "}";
    }
}
