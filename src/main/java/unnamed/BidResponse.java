/*
 * Plain data holders for bidding and auto-strategy data. An AutoStrategyInfo holds BidPriceInfo
 * tables, and each table holds BidResultInfo details. A BidResultInfo adds gap, ordinate and
 * probability fields to a price with its min and max. All fields are public and mutable.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 竞价与自动策略的下发数据
 */
public class BidResponse {

    /**
     * Has getters but no setters, so price, min and max can only be set through the public fields,
     * including on BidResultInfo.
     */
    public static class PriceRange {
        public double price;
        public double min;
        public double max;

        public double getPrice() { return price; }
        public double getMin() { return min; }
        public double getMax() { return max; }
    }

    public static class BidResultInfo extends PriceRange {
        public int ecpmGapHigh;
        public int ecpmGapLow;
        public int ordinate;
        public double probability;

        public void setEcpmGapHigh(int ecpmGapHigh) { this.ecpmGapHigh = ecpmGapHigh; }
        public void setEcpmGapLow(int ecpmGapLow) { this.ecpmGapLow = ecpmGapLow; }
        public void setOrdinate(int ordinate) { this.ordinate = ordinate; }
        public void setProbability(double probability) { this.probability = probability; }
    }

    public static class BidPriceInfo {
        public int abscissa;
        public int bidPriceHigh;
        public int bidPriceLow;
        /**
         * Both lists stay null until set; nothing here creates them, so readers must handle null.
         */
        public ArrayList<BidResultInfo> autoStrategyDetails;
        public List<String> adPlatforms;

        public void setAbscissa(int abscissa) { this.abscissa = abscissa; }
        public void setBidPriceHigh(int bidPriceHigh) { this.bidPriceHigh = bidPriceHigh; }
        public void setBidPriceLow(int bidPriceLow) { this.bidPriceLow = bidPriceLow; }
        public void setAutoStrategyDetails(ArrayList<BidResultInfo> details) { this.autoStrategyDetails = details; }
        public void setAdPlatforms(List<String> adPlatforms) { this.adPlatforms = adPlatforms; }
    }

    public static class AutoStrategyInfo {
        public String autoStrategyId;
        public int adPositionType;
        public ArrayList<BidPriceInfo> autoStrategyTables;

        public void setAutoStrategyId(String autoStrategyId) { this.autoStrategyId = autoStrategyId; }
        public void setAdPositionType(int adPositionType) { this.adPositionType = adPositionType; }
        public void setAutoStrategyTables(ArrayList<BidPriceInfo> tables) { this.autoStrategyTables = tables; }
    }
}
