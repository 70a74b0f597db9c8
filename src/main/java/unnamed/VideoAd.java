/*
 * Contract of one meteor ad object. The listener type L fixes which callbacks setListener accepts.
 */
package unnamed;

import android.app.Activity;

import org.json.JSONObject;

/**
 * 一个流星盘广告对象
 */
public interface VideoAd<L extends VideoAdListener> {
    /** 应用名称、包名、开发者、标题与描述 */
    JSONObject getExtraInfo();

    void setListener(L listener);

    /** 打开展示广告的页面 */
    void show(Activity activity);

    /** 竞价结果：带上最新的价格上报 */
    void reportLoadParams(SessionInfo params);
}
