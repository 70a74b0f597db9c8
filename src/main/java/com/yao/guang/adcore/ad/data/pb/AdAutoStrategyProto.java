/*
 * Plain holders for one auto strategy. An AdAutoStrategy owns a list of tables, each table covers
 * a bid price band and owns its detail rows, and each detail row covers an ECPM gap band with a
 * probability. The getters return the live lists, not copies.
 */
package com.yao.guang.adcore.ad.data.pb;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动策略下发数据（广告位的出价表）：策略、出价区间表及区间内的 ECPM 差价明细
 */
public final class AdAutoStrategyProto {

    public static final class AdAutoStrategy {
        public String autoStrategyId;
        public int adPositionType;
        public List<AdAutoStrategyTable> adAutoStrategyTables = new ArrayList<>();

        public String getAutoStrategyId() { return autoStrategyId; }
        public int getAdPositionType() { return adPositionType; }
        public List<AdAutoStrategyTable> getAdAutoStrategyTablesList() { return adAutoStrategyTables; }
    }

    public static final class AdAutoStrategyTable {
        public int abscissa;
        public double bidPriceHigh;
        public double bidPriceLow;
        /**
         * Both lists are initialised here, so a table built without details or platforms reads as
         * empty lists rather than null, unless the public field is reassigned.
         */
        public List<AdAutoStrategyDetail> autoStrategyDetails = new ArrayList<>();
        public List<String> adPlatforms = new ArrayList<>();

        public int getAbscissa() { return abscissa; }
        public double getBidPriceHigh() { return bidPriceHigh; }
        public double getBidPriceLow() { return bidPriceLow; }
        public List<AdAutoStrategyDetail> getAutoStrategyDetailsList() { return autoStrategyDetails; }
        public List<String> getAdPlatformsList() { return adPlatforms; }
    }

    public static final class AdAutoStrategyDetail {
        public double ecpmGapHigh;
        public double ecpmGapLow;
        public int ordinate;
        public double probability;

        public double getEcpmGapHigh() { return ecpmGapHigh; }
        public double getEcpmGapLow() { return ecpmGapLow; }
        public int getOrdinate() { return ordinate; }
        public double getProbability() { return probability; }
    }
}
