/*
 * A video ad listener with one added callback reporting reward verification.
 */
package unnamed;

import android.os.Bundle;

/**
 * 激励视频的交互回调：另有奖励验证
 */
public interface RewardVideoListener extends VideoAdListener {
    void onRewardVerify(boolean rewardVerify, Bundle extraInfo);
}
