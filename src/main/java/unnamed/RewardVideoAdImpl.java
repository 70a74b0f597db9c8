/*
 * A reward video ad whose display page is MeteorAdActivity. Its extra info is the JSON that
 * buildAdInfoJson produces.
 */
package unnamed;

import com.yao.guang.meteor.page.MeteorAdActivity;

import org.json.JSONObject;

/**
 * 流星盘激励视频广告：在展示页中全屏播放，播完验证奖励
 */
public class RewardVideoAdImpl extends BaseVideoAd<RewardVideoListener, MeteorRewardVideoAd>
        implements MeteorRewardVideoAd {

    @Override
    public Class<?> getActivityClass() {
        return MeteorAdActivity.class;
    }

    @Override
    public JSONObject getExtraInfo() {
        return buildAdInfoJson();
    }
}
