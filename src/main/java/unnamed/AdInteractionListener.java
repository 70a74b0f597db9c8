package unnamed;

import android.os.Bundle;

/**
 * 流星盘广告对象内部的交互回调：展示页与广告视图经它上报事件，code 为 1000 曝光样式、1001 渲染结果、
 * 1010 安装、1030 点击
 */
public interface AdInteractionListener extends RewardVideoListener {
    void onExtraCallback(int code, Bundle extra);
}
