/*
 * Copies a protobuf auto-strategy message into the BidResponse model objects. convertStrategy
 * copies the id and position type, then passes the repeated table list to convertTables.
 * convertTables builds one BidPriceInfo per table and passes each table's detail list to
 * convertDetails. Null or empty lists come back as null rather than as an empty list, so callers
 * of any of the three methods must null-check the nested lists.
 */
package unnamed;

import com.yao.guang.adcore.ad.data.pb.AdAutoStrategyProto;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告自适应策略数据转换
 */
public class AdStrategyConverter {

    // 将 Protobuf 对象转换为 Java 对象
    public static BidResponse.AutoStrategyInfo convertStrategy(AdAutoStrategyProto.AdAutoStrategy protoStrategy) {
        BidResponse.AutoStrategyInfo adAutoStrategy = new BidResponse.AutoStrategyInfo();
        adAutoStrategy.setAutoStrategyId(protoStrategy.getAutoStrategyId());
        adAutoStrategy.setAdPositionType(protoStrategy.getAdPositionType());

        // 转换 adAutoStrategyTables
        ArrayList<BidResponse.BidPriceInfo> adAutoStrategyTables = convertTables(protoStrategy.getAdAutoStrategyTablesList());
        // Set to null, not an empty list, when the proto carries no tables.
        adAutoStrategy.setAutoStrategyTables(adAutoStrategyTables);

        return adAutoStrategy;
    }

    public static ArrayList<BidResponse.BidPriceInfo> convertTables(List<AdAutoStrategyProto.AdAutoStrategyTable> protoTables) {
        // Stays null unless there is at least one table, so a null or empty input returns null.
        ArrayList<BidResponse.BidPriceInfo> adAutoStrategyTables = null;
        if (protoTables != null && protoTables.size() > 0) {
            adAutoStrategyTables = new ArrayList<>();
            for (AdAutoStrategyProto.AdAutoStrategyTable adAutoStrategyTable : protoTables) {
                BidResponse.BidPriceInfo table = new BidResponse.BidPriceInfo();
                table.setAbscissa(adAutoStrategyTable.getAbscissa());
                // The high and low bid prices are cast to int before they are stored.
                table.setBidPriceHigh((int) adAutoStrategyTable.getBidPriceHigh());
                table.setBidPriceLow((int) adAutoStrategyTable.getBidPriceLow());

                // 转换 adAutoStrategyDetails
                ArrayList<BidResponse.BidResultInfo> adAutoStrategyDetails = convertDetails(adAutoStrategyTable.getAutoStrategyDetailsList());
                table.setAutoStrategyDetails(adAutoStrategyDetails);

                // 转换 adPlatforms
                table.setAdPlatforms(adAutoStrategyTable.getAdPlatformsList());

                // Tables keep the proto's order, one output entry per input entry.
                adAutoStrategyTables.add(table);
            }
        }
        return adAutoStrategyTables;
    }

    public static ArrayList<BidResponse.BidResultInfo> convertDetails(List<AdAutoStrategyProto.AdAutoStrategyDetail> protoDetails) {
        // Same rule as convertTables: null or empty input yields null. The two ecpm gaps below are
        // cast to int, while ordinate and probability are copied as they are.
        ArrayList<BidResponse.BidResultInfo> adAutoStrategyDetails = null;
        if (protoDetails != null && protoDetails.size() > 0) {
            adAutoStrategyDetails = new ArrayList<>();
            for (AdAutoStrategyProto.AdAutoStrategyDetail adAutoStrategyDetail : protoDetails) {
                BidResponse.BidResultInfo detail = new BidResponse.BidResultInfo();
                detail.setEcpmGapHigh((int) adAutoStrategyDetail.getEcpmGapHigh());
                detail.setEcpmGapLow((int) adAutoStrategyDetail.getEcpmGapLow());
                detail.setOrdinate(adAutoStrategyDetail.getOrdinate());
                detail.setProbability(adAutoStrategyDetail.getProbability());

                adAutoStrategyDetails.add(detail);
            }
        }
        return adAutoStrategyDetails;
    }

}
