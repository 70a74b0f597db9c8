/*
 * Base for a native ad that wraps one raw ad object, an optional listener and a main-thread
 * handler. Subclasses supply the content getters, and toJson serialises title, description, icon,
 * images and button text. attachView runs its hook at once and schedules the ad view to be
 * registered as the click view 200 ms later. registerView cancels anything pending on the handler
 * and registers only on its first call. The post methods send show, click and error events to the
 * listener through ThreadHelper.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * T is the type of the source's raw ad object, which is kept in data.
 */
public abstract class BaseNativeAd<T> {

    /**
     * 渲染广告
     */
    public abstract void renderAd();

    /**
     * @return 素材来源，默认返回 null
     */
    public String getSource() {
        return null;
    }

    /**
     * 渠道来源
     */
    public abstract String getAdSource();

    /**
     * 广告标题
     */
    public abstract String getTitle();

    /**
     * 广告描述
     */
    public abstract String getDescription();

    /**
     * 广告图标链接
     */
    public abstract String getIconUrl();

    /**
     * 广告图片链接
     */
    public abstract List<String> getImageUrls();

    /**
     * @return 广告视图
     */
    public abstract View getAdView();

    /**
     * 是否视频广告
     * @return true 表示视频
     */
    public abstract boolean isVideo();

    /**
     * 行为按钮文案
     */
    public abstract String getBtnText();

    /**
     * 下载类广告的类型，默认 0 表示非下载类
     */
    public int getDownloadType() {
        return 0;
    }

    /**
     * 广告 Logo 资源
     */
    @DrawableRes
    public abstract int getLogoResId();

    /**
     * @return 文字标签，默认返回 null
     */
    public String getAdLabel() {
        return null;
    }

    /**
     * 广告原始数据
     */
    public  T data;

    @Nullable
    public AdCallback getListener() {
        return listener;
    }

    public Handler handler;

    @Nullable
    public AdCallback listener;
    /**
     * Starts false and is set by the first registerView; nothing resets it, so an instance
     * registers at most once.
     */
    public boolean registered;
    public List<String> imageUrls;

    public AdInteractionHandler interactionHandler;

    /**
     * The listener may be null, in which case every notify call does nothing.
     */
    public BaseNativeAd(T data, @Nullable AdCallback listener) {
        this.data = data;
        setListener(listener);
        // Bound to the main looper, so the delayed registration from attachView runs on the main
        // thread whatever thread called attachView.
        this.handler = new Handler(Looper.getMainLooper());
        this.registered = false;
    }



    public void onViewAttached(@NonNull ViewGroup adViewParent, @NonNull View adView){

    }

    /**
     * 首次调用 registerView 时回调
     * @param adViewParent
     * @param clickViews
     */
    public void onViewsRegistered(@NonNull ViewGroup adViewParent, @NonNull List<View> clickViews){

    }

    /**
     * 只在首次调用时注册，重复调用只记录日志
     */
    public void registerView(@NonNull ViewGroup adViewParent,@NonNull List<View> clickViews){
        // Drops every pending task on this handler, including a delayed registration queued by
        // attachView, so an explicit call replaces the 200 ms one. This runs even when the call
        // turns out to be a repeat.
        handler.removeCallbacksAndMessages(null);
        if (registered) {
            Logger.warn(null, "registerView(@NonNull ViewGroup container, @NonNull List<View> clickViews) 重复调用");
            return;
        }

        // The flag is set before the hook, so a registerView call made from inside
        // onViewsRegistered is treated as a repeat.
        registered = true;


        onViewsRegistered(adViewParent,clickViews);
    }
    /**
     * 构造 一个 json 数据
     *
     * @return
     */
    public JSONObject toJson() {
        JSONObject dataJson = new JSONObject();
        // If a put throws, the fields already added are kept and the rest are skipped, so the
        // result may be partial.
        try {
            dataJson.put("title", getTitle());
            dataJson.put("description", getDescription());
            dataJson.put("iconUrl", getIconUrl());
            dataJson.put("imageUrlList", new JSONArray(getImageUrls()));
            dataJson.put("btnText", getBtnText());
        } catch (JSONException ignored) {

        }
        return dataJson;
    }

    /**
     * 关联广告视图，200ms 后把 adView 注册为点击视图
     * @param adViewParent 广告视图的父视图
     * @param adView 广告视图
     */
    public void attachView(@NonNull ViewGroup adViewParent,@NonNull View adView){
        // The hook runs at once. The adView becomes the click view only 200 ms later, unless
        // registerView is called first.
        onViewAttached(adViewParent, adView);

        handler.postDelayed(()->{
            registerViewAfterDelay(adView, adViewParent);
        },200);

    }

    public void setListener(AdCallback listener){
        this.listener = listener;
    }

    public void setInteractionHandler(AdInteractionHandler interactionHandler){
        this.interactionHandler = interactionHandler;
    }


    private void notifyShow(){
        if (listener != null) {
            listener.onAdShowed();
        }
    }

    private void notifyClick(){
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    private void notifyError(AdError error){
        if (listener != null) {
            // Only DetailedAdCallback listeners receive the error object; other listeners get the call
            // without it.
            if (listener instanceof DetailedAdCallback) {
                ((DetailedAdCallback) listener).onAdShowFailed(error);
            } else {
                listener.onAdShowFailed();
            }
        }
    }


    private void registerViewAfterDelay(View adView, ViewGroup adViewParent) {
        List<View> clickViews = new ArrayList<>();
        // The ad view itself becomes the only click view.
        clickViews.add(adView);
        registerView(adViewParent, clickViews);
        // This warning is logged on every delayed registration, including ones registerView
        // ignored as repeats.
        Logger.warn(null, "sdk 已不推荐自己通过AdWorker.getNativeData() 的方法获取源数据，自己渲染布局，请尽快修改为 ： adWorkerParams.setCusStyleRenderFactory的方式，不然广告相关的埋点和行为可能会异常");
    }

    public void postShow() {
        // The listener is read when the task runs, not when it is posted, so a setListener call in
        // between takes effect.
        ThreadHelper.runOnUiThread(() -> notifyShow(), false);
    }

    public void postClick() {
        ThreadHelper.runOnUiThread(() -> notifyClick(), false);
    }

    public void postError(AdError error) {
        // The error object is captured by the task and passed on unchanged.
        ThreadHelper.runOnUiThread(() -> notifyError(error), false);
    }


}
