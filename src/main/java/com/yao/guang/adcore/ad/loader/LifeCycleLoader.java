/*
 * Ties an ad loader to an Activity, and optionally to a container view, and turns their lifecycle
 * events into the onResume, onPause and onDestroy hooks. attachActivity registers the loader with
 * the Application, which reports every activity, so each callback first checks that the event is
 * for the attached one. Both references are weak, so the loader does not keep the page or the view
 * alive. release unregisters both listeners. It runs on every reattach, when the attached activity
 * is destroyed and when the container leaves its window.
 */
package com.yao.guang.adcore.ad.loader;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.yao.guang.adcore.global.AdSourceType;

import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * 跟随 Activity 与容器视图生命周期的加载器：页面恢复、暂停、销毁或容器移除时回调对应方法
 */
public abstract class LifeCycleLoader implements Application.ActivityLifecycleCallbacks, View.OnAttachStateChangeListener {

    public WeakReference<Activity> activityRef;
    public WeakReference<ViewGroup> containerRef;

    public void attachActivity(Activity activity) {
        // Drops any earlier activity and container first, so a reattach leaves only the new
        // activity registered through this method.
        release();
        if (activity != null) {
            activityRef = new WeakReference<>(activity);
            activity.getApplication().registerActivityLifecycleCallbacks(this);
        }
    }

    public void attachContainer(ViewGroup container, int adPositionType, AdSourceType[] types) {
        // The container is watched only when the loader's own source type is listed in types. With
        // the default null type, no non-null entry matches.
        if (container != null && Arrays.asList(types).contains(getAdSourceType())) {
            containerRef = new WeakReference<>(container);
            container.addOnAttachStateChangeListener(this);
        }
    }

    public void release() {
        // Either referent may already have been cleared. In that case there is nothing to
        // unregister, and only the fields are reset.
        Activity activity = activityRef != null ? activityRef.get() : null;
        if (activity != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
        ViewGroup container = containerRef != null ? containerRef.get() : null;
        if (container != null) {
            container.removeOnAttachStateChangeListener(this);
        }
        activityRef = null;
        containerRef = null;
    }

    /**
     * Subclasses override this to name their display kind, which decides whether attachContainer
     * watches a container.
     */
    public AdSourceType getAdSourceType() {
        return null;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public boolean isSplashAd() {
        return false;
    }

    public boolean isFeedAd() {
        return false;
    }

    public boolean isVideoAd() {
        return false;
    }

    public boolean isInteraction() {
        return false;
    }

    /** 出价可回传与修正（流星盘） */
    public boolean isPriceFixable() {
        return false;
    }

    /** 竞价结果出来后回传价格 */
    public void reportPrice() {
    }

    /** 交给接入方前按二价修正价格并回传 */
    public void correctPrice() {
    }

    private boolean isAttached(Activity activity) {
        // Compares by identity. Once the weak reference is cleared, get returns null and no
        // activity matches.
        return activityRef != null && activityRef.get() == activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (isAttached(activity)) {
            onResume();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (isAttached(activity)) {
            onPause();
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (isAttached(activity)) {
            // onDestroy runs before release, so the hook still sees activityRef set.
            onDestroy();
            release();
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Detaching the container ends the loader even while its activity lives on.
        onDestroy();
        release();
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
