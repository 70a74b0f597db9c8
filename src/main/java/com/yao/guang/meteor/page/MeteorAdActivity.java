/*
 * Shows one ad page built from three intent extras: a listener key looked up in a shared registry,
 * the ad material as JSON, and a request id. If either the listener or the parsed material is
 * missing, the page closes at once. Otherwise a MeteorAdView fills the page, and closing that view
 * finishes the activity.
 */
package com.yao.guang.meteor.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import unnamed.AdInfo;
import unnamed.AdInteractionListener;
import unnamed.AdJsonParser;
import unnamed.ListenerRegistry;

/**
 * 流星盘插屏与激励视频的展示页：按打开它的广告对象登记的监听回调，关闭页面即关闭广告
 */
public class MeteorAdActivity extends Activity {
    public AdInteractionListener listener;
    public MeteorAdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        listener = ListenerRegistry.getInstance().get(intent.getStringExtra("key_interaction_listener"));
        AdInfo adInfo = null;
        try {
            // Any parse error, including absent material, leaves adInfo null and takes the failure
            // branch below.
            adInfo = AdJsonParser.parseAdInfo(new JSONObject(intent.getStringExtra("key_material")), true);
        } catch (Exception ignored) {
        }
        if (listener == null || adInfo == null) {
            // Without a listener no failure can be reported, so the page just finishes.
            if (listener != null) {
                listener.onAdShowFail(2001, "sdk无法展示广告");
            }
            finish();
            return;
        }
        // A countdown of 0 gives a plain close label, and this::finish is what a close runs.
        adView = new MeteorAdView(this, adInfo, intent.getStringExtra("key_request_id"), listener, 0, this::finish);
        setContentView(adView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adView is set only when setup succeeded, so onAdClosed fires only for an ad that got a
        // view, never after the failure branch.
        if (adView != null) {
            adView.destroy();
            listener.onAdClosed();
        }
    }
}
