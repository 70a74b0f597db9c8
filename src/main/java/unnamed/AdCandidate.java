package unnamed;

/**
 * Wraps one loader so ads sort by final ecpm, highest first.
 */
public class AdCandidate implements Comparable<AdCandidate>{

    public AdCandidate(BaseAdLoader ad) {
        this.ad = ad;
    }


    public final BaseAdLoader ad;

    @Override
    public int compareTo(AdCandidate o) {
        BaseAdLoader a = this.ad;
        BaseAdLoader b = o.ad;
        // Returns 0 only for the same instance. Equal final ecpm gives 1 both ways, so tied ads
        // are both kept, in insertion order.
        if (a == b) {
            // 根据引用判断相等性
            return 0;
        }
        // ecpm相同时不返回0，后加入的排在后面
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
