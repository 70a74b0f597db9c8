/*
 * Tracks shown creatives for repeat control in a process-wide concurrent set of
 * "positionId#materialId" keys. recordMaterial adds keys, and isMaterialRepeated checks the same
 * key shape. isRepeatControlEnabled asks the feature switches whether "sourceType_adPositionType"
 * is listed. reportMaterial sends an ad_material_show stats event with the creative's details.
 */
package unnamed;

import android.app.Activity;

import org.json.JSONObject;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 素材重复控制：记录展示过的素材，重复的素材不再填充
 */
public class WindControlUtil {
    public static String requestNo;
    public static final Set<String> shownMaterials = ConcurrentHashMap.newKeySet();

    public static boolean isRepeatControlEnabled(String sourceType, int adPositionType, boolean isBid) {
        // For example, source type "src" with position type 2 looks up "src_2".
        return AdFeatureSwitches.getInstance().repeatControlTypes.contains(sourceType + "_" + adPositionType);
    }

    /**
     * A null materialId is not stored. Nothing in this class removes entries, so a recorded key
     * counts as repeated for the rest of the process.
     */
    public static void recordMaterial(String sourceType, String positionId, String materialId) {
        if (materialId != null) {
            shownMaterials.add(positionId + "#" + materialId);
        }
    }

    public static boolean isMaterialRepeated(String positionId, String materialId) {
        return shownMaterials.contains(positionId + "#" + materialId);
    }

    public static void reportMaterial(Activity activity, String sourceType, String materialId, String positionId,
                                      int adPositionType, boolean isBid) {
        JSONObject properties = new JSONObject();
        // If a put throws, the keys already added remain and the event is still reported.
        try {
            properties.put("source_type", sourceType).put("material_id", materialId).put("position_id", positionId)
                    .put("ad_pos_type", adPositionType).put("is_bid", isBid);
        } catch (Exception ignored) {
        }
        AdStatsUtil.getInstance().report("ad_material_show", properties);
    }
}
