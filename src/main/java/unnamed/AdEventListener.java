package unnamed;

import android.content.Context;

/**
 * SDK 事件监听接口
 */
public interface AdEventListener {

    /**
     * 准备拉取数据
     * @param context 上下文
     * @param requestInfo 请求报告信息
     */
    void onPrepare(Context context, AdRequestInfo requestInfo);

    /**
     * 数据拉取结果
     * @param context 上下文
     * @param positionInfo 广告位置信息
     * @param result 拉取结果
     */
    void onRequest(Context context, AdPositionInfo positionInfo, AdResult result);

    /**
     * 广告展示
     * @param context 上下文
     * @param requestInfo 请求报告信息
     */
    void onShow(Context context, AdRequestInfo requestInfo);

}
