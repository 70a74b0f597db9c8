package adnetwork;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.global.AdSourceType;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AdCallback;
import unnamed.AdContainer;
import unnamed.AdSource;
import unnamed.BaseAdLoader;
import unnamed.BaseNativeAd;
import unnamed.SdkParams;

/**
 * Stand-in for a third-party ad network (its SDK and servers). Each code position does what it is told:
 * "load MS", "fail MS" or "timeout", optionally followed by a bid price ("load 100 12.5"); win and
 * loss notices for bids are kept. A loaded ad
 * advertises the app "com.standin.POSITION" and shows as a small view in the activity (interstitial/reward) or in
 * the container (banner/feed); its views tagged "ad" and "close" click and close it.
 */
public class StandInNetwork extends AdSource {
    public final String sourceType;
    public final Map<String, String> behaviours = new HashMap<>();
    /** Win and loss notices the SDK sent for this network's bids, e.g. "a1 won" */
    public final List<String> notices = new ArrayList<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean ready;

    public StandInNetwork(String sourceType) {
        this.sourceType = sourceType.intern();
    }

    /** positionId -> "load|fail|timeout [delayMs] [bidEcpm]" */
    public StandInNetwork tell(String positionId, String behaviour) {
        behaviours.put(positionId, behaviour);
        return this;
    }

    @Override
    public String getSourceType() {
        return sourceType;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void init(Context context, SdkParams initConfig) {
        ready = true;
    }

    @Override
    public boolean isVideoAd(int positionType) {
        return positionType == 6;
    }

    @Override
    public boolean canCache(int positionType) {
        return true;
    }

    @Override
    public BaseAdLoader createLoader(Context context, PositionConfigBean.PositionConfigItem item, AdCallback callback,
                                     AdContainer container, String sceneAdId) {
        return new Loader(context, this, item, callback, container, sceneAdId);
    }

    public static class Loader extends BaseAdLoader {
        public final StandInNetwork network;
        public View adView;

        public Loader(Context context, StandInNetwork network, PositionConfigBean.PositionConfigItem item,
                      AdCallback callback, AdContainer container, String sceneAdId) {
            super(context, network, item, callback, container, sceneAdId);
            this.network = network;
        }

        @Override
        public AdSourceType getAdSourceType() {
            switch (adPositionType) {
                case 2: return AdSourceType.BANNER;
                case 3: return AdSourceType.FEED;
                case 6: return AdSourceType.REWARD_VIDEO;
                default: return AdSourceType.INTERACTION;
            }
        }

        @Override
        public void loadSource() {
            String[] told = network.behaviours.getOrDefault(positionId, "load 0").split(" ");
            if ("timeout".equals(told[0])) {
                return;
            }
            long delay = told.length > 1 ? Long.parseLong(told[1]) : 0;
            network.handler.postDelayed(() -> {
                if ("fail".equals(told[0])) {
                    reportLoadFail("3001-no fill");
                    onLoadFailed();
                    return;
                }
                if (told.length > 2) {
                    setBidEcpm(Double.valueOf(told[2]));
                }
                nativeAd = new NativeAd(network.sourceType + " " + positionId, callback);
                reportData.setAppPackageName("com.standin." + positionId);
                callback.onAdLoaded();
            }, delay);
        }

        /** An ad the SDK's server offers in exchange for another is taken as loaded. */
        @Override
        public boolean onDataLoaded(JSONObject offer) {
            super.onDataLoaded(offer);
            nativeAd = new NativeAd(network.sourceType + " " + positionId, callback);
            return true;
        }

        @Override
        public void onBidWon(BaseAdLoader secondRank) {
            super.onBidWon(secondRank);
            network.notices.add(positionId + " won");
        }

        @Override
        public void onBidLost(BaseAdLoader winnerLoader) {
            super.onBidLost(winnerLoader);
            network.notices.add(positionId + " lost");
        }

        @Override
        public void renderAd(Activity activity) {
            AdSourceType type = getAdSourceType();
            if (type == AdSourceType.BANNER || type == AdSourceType.FEED) {
                showBanner(activity);
                return;
            }
            FrameLayout view = new FrameLayout(activity);
            TextView ad = new TextView(activity);
            ad.setText(nativeAd.getTitle());
            ad.setTag("ad");
            ad.setOnClickListener(v -> callback.onAdClicked());
            Button close = new Button(activity);
            close.setText("关闭");
            close.setTag("close");
            close.setOnClickListener(v -> {
                ((ViewGroup) view.getParent()).removeView(view);
                callback.onAdClosed();
            });
            view.addView(ad);
            view.addView(close);
            adView = view;
            activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            callback.onAdShowed();
        }
    }

    public static class NativeAd extends BaseNativeAd<String> {

        public NativeAd(String title, AdCallback listener) {
            super(title, listener);
        }

        @Override
        public void renderAd() {
        }

        @Override
        public void onViewsRegistered(ViewGroup adViewParent, List<View> clickViews) {
            for (View view : clickViews) {
                view.setOnClickListener(v -> postClick());
            }
        }

        @Override
        public String getAdSource() {
            return "stand-in";
        }

        @Override
        public String getTitle() {
            return data;
        }

        @Override
        public String getDescription() {
            return "stand-in ad";
        }

        @Override
        public String getIconUrl() {
            return null;
        }

        @Override
        public List<String> getImageUrls() {
            return Collections.emptyList();
        }

        @Override
        public View getAdView() {
            return null;
        }

        @Override
        public boolean isVideo() {
            return false;
        }

        @Override
        public String getBtnText() {
            return "查看";
        }

        @Override
        public int getLogoResId() {
            return 0;
        }
    }
}
