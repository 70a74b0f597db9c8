package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import adnetwork.StandInNetwork;

import com.yao.guang.meteor.page.MeteorAdActivity;
import com.yao.guang.meteor.page.MeteorAdView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;

import static org.robolectric.Shadows.shadowOf;

import sdkserver.SdkServer;

/**
 * The SDK's example. It brings the SDK up as the app does, serves the config file named by -Dconfig= (default
 * src/test/resources/adexample/waterfall.json) from the stand-in servers, and for each of its requests tells the
 * stand-in networks what to do, requests an ad at the position through AdEntity, shows it in an activity, clicks and
 * closes it, printing each callback; at the end it prints the stats reports the stats server received.
 * The file: {"adConfig": {"global": {...}, "switches": {...}}, "position": {...}, "exchangeOffers": {package: meteor
 * position id},
 * "requests": [{network: {positionId: "load|fail|timeout [ms] [bid]"}}]}; or several "positions": [...], a request
 * naming its "adPosId". A meteor ad plays in its page, or a splash in the container: its action button is clicked,
 * its video played to the end or its countdown run out, and it is closed; the meteor server's calls are printed too.
 */
@RunWith(RobolectricTestRunner.class)
public class AdExample {

    @Test
    public void run() throws Exception {
        String file = System.getProperty("config", "src/test/resources/adexample/waterfall.json");
        JSONObject config = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        SdkServer server = SdkServer.start();
        ApiUrls.serverUrl = server.url();
        server.adConfig = config.optJSONObject("adConfig");
        JSONArray positions = config.has("positions") ? config.getJSONArray("positions")
                : new JSONArray().put(config.getJSONObject("position"));
        for (int i = 0; i < positions.length(); i++) {
            server.positions.put(positions.getJSONObject(i).getString("adPosId"), positions.getJSONObject(i));
        }
        String adPosId = positions.getJSONObject(0).getString("adPosId");
        ShadowMediaPlayer.setMediaInfoProvider(video -> new ShadowMediaPlayer.MediaInfo(6000, 0));
        JSONObject offers = config.optJSONObject("exchangeOffers");
        for (Iterator<String> it = offers != null ? offers.keys() : new JSONObject().keys(); it.hasNext(); ) {
            String appPackage = it.next();
            server.exchangeOffers.put(appPackage, offers.getString(appPackage));
        }
        // As the app's "nativeSdkInit" does once the user agreed.
        Application app = RuntimeEnvironment.getApplication();
        AdSdkManager.setRestrictedMode(app, false);
        AdSdkManager.initSdk(app, AdSdkManager.getParams());
        AdTestSupport.waitFor(() -> AdFeatureSwitches.getInstance().isEnabled() == config.optJSONObject("adConfig").optJSONObject("switches")
                .optBoolean("enabled"), 10000);

        JSONArray requests = config.getJSONArray("requests");
        for (int i = 0; i < requests.length(); i++) {
            JSONObject networks = requests.getJSONObject(i);
            String requestPosId = networks.has("adPosId") ? (String) networks.remove("adPosId") : adPosId;
            System.out.println("== request " + (i + 1) + " at " + requestPosId + ", networks " + networks);
            for (Iterator<String> it = networks.keys(); it.hasNext(); ) {
                String name = it.next();
                StandInNetwork network = new StandInNetwork(name);
                JSONObject told = networks.getJSONObject(name);
                for (Iterator<String> ids = told.keys(); ids.hasNext(); ) {
                    String id = ids.next();
                    network.tell(id, told.getString(id));
                }
                PluginRegistry.getInstance().register(network);
            }
            request(requestPosId, config.has("exchangeOffers"));
        }
        ExternalTracker.getInstance().flush();
        // Until the stats server has had nothing new for half a second.
        long[] received = {-1, 0};
        AdTestSupport.waitFor(() -> {
            if (received[0] != server.stats.size()) {
                received[0] = server.stats.size();
                received[1] = System.currentTimeMillis();
            }
            return received[0] > 0 && System.currentTimeMillis() - received[1] > 500;
        }, 10000);
        for (JSONObject event : server.stats) {
            System.out.println("stats " + event.optString("event") + " " + brief(event.optJSONObject("properties")));
        }
        for (String call : server.meteorCalls) {
            System.out.println("meteor server got " + call);
        }
        server.stop();
    }

    private static void request(String adPosId, boolean awaitExchange) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        String[] result = {null, null};
        AdEntity ad = new AdEntity(activity, adPosId, new AdContainer(container), new DetailedAdCallback() {
            public void onAdShowFailed(AdError error) { result[1] = "failed"; print("onAdShowFailed " + error); }
            public void onAdLoaded() { result[0] = "loaded"; print("onAdLoaded"); }
            public void onAdFailed(String message) { result[0] = message; print("onAdFailed " + message); }
            public void onAdShowed() { result[1] = "showed"; print("onAdShowed"); }
            public void onAdShowFailed() { print("onAdShowFailed"); }
            public void onAdClicked() { print("onAdClicked"); }
            public void onAdClosed() { print("onAdClosed"); }
            public void onSkippedVideo() { print("onSkippedVideo"); }
            public void onStimulateSuccess() { print("onStimulateSuccess"); }
            public void onVideoFinish() { print("onVideoFinish"); }
            public void onRewardFinish() { print("onRewardFinish"); }
        });
        ad.load();
        AdTestSupport.waitFor(() -> result[0] != null, 10000, 20);
        if (!"loaded".equals(result[0])) {
            ad.destroy();
            return;
        }
        BaseAdLoader loaded = ad.entryGroup.getAd(true);
        if (awaitExchange) {
            AdTestSupport.waitFor(() -> loaded.hasBidFlag(16), 10000);
        }
        BaseAdLoader shown = ad.getLoader();
        print("winner " + shown.getAdSource().getSourceType() + " " + shown.getPositionId() + ", ecpm "
                + shown.getEcpm() + (shown.isFromCache() ? ", from the cache pool" : "")
                + (shown != loaded ? ", exchanged for " + loaded.getPositionId() : ""));
        ad.show(activity);
        AdTestSupport.idle(100);
        View adView = shown instanceof StandInNetwork.Loader ? ((StandInNetwork.Loader) shown).adView : null;
        if (adView != null) {
            adView.findViewWithTag("ad").performClick();
            adView.findViewWithTag("close").performClick();
        } else if (container.getChildCount() > 0 && !(container.getChildAt(0) instanceof MeteorAdView)) {
            // A banner or feed ad renders into the container (a meteor feed ad shows once its image has come from the
            // server): its view tree, then a click and its close button.
            AdTestSupport.waitFor(() -> result[1] != null, 10000);
            View rendered = container.getChildAt(0);
            printTree(rendered, "  ");
            rendered.performClick();
            AdTestSupport.idle(0);
            for (int closeId : new int[]{ResourceIds.close, R.id.ll_ad_banner_close, ResourceIds.close_button}) {
                if (rendered.findViewById(closeId) != null) {
                    rendered.findViewById(closeId).performClick();
                    print("closed, views left in the container: " + container.getChildCount());
                    break;
                }
            }
        } else {
            playMeteorAd(container);
        }
        AdTestSupport.idle(100);
        ad.destroy();
    }

    /**
     * A meteor ad in its page (interstitial, reward video) or in the container (splash): its action button is clicked,
     * its animation timeline stepped, its video played to the end or its countdown run out, and the page closed; what
     * the click opened is printed.
     */
    private static void playMeteorAd(FrameLayout container) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent page = app.getNextStartedActivity();
        ActivityController<MeteorAdActivity> controller = page != null
                ? Robolectric.buildActivity(MeteorAdActivity.class, page).setup() : null;
        MeteorAdView view = controller != null ? controller.get().adView : (MeteorAdView) container.getChildAt(0);
        AdTestSupport.waitFor(() -> view.videoView != null
                || ((ImageView) view.getChildAt(0)).getDrawable() != null, 10000);
        view.actionView.performClick();
        playTimeline(view.animDispatcher);
        AdTestSupport.idle(6000);
        for (Intent opened; (opened = app.getNextStartedActivity()) != null; ) {
            print("the click opened " + opened);
        }
        if (controller != null) {
            view.closeView.performClick();
            controller.pause().stop().destroy();
        }
    }

    /**
     * Steps a meteor video's animation timeline second by second (instead of waiting for its one-second timer),
     * printing each animation as it comes; the fortune bag and the ending are closed with their close buttons.
     */
    private static void playTimeline(MeteorAnimDispatcher timeline) {
        if (timeline == null || timeline.animList == null) {
            return;
        }
        timeline.pause();
        int[] shown = {1};
        for (long second = 0; timeline.animList != null && second <= 30; second++) {
            timeline.postNotifyProgress(second * 1000, 100000);
            AdTestSupport.idle(0);
            printAnimation(timeline, second, shown);
            if (shown[0] == 5 && second == 12) {
                printTree(timeline.container.getChildAt(0), "    ");
                timeline.container.findViewById(ResourceIds.close).performClick();
                printAnimation(timeline, second, shown);
            }
            if (shown[0] == 6) {
                ((EndingAnim) timeline.currentAnim).closeView.performClick();
                printAnimation(timeline, second, shown);
            }
        }
        print("timeline over: " + (timeline.animList == null) + ", views left: " + timeline.container.getChildCount());
    }

    private static void printAnimation(MeteorAnimDispatcher timeline, long second, int[] shown) {
        if (timeline.getType() != shown[0]) {
            shown[0] = timeline.getType();
            print("second " + second + ": animation " + shown[0] + " " + (timeline.currentAnim != null
                    ? timeline.currentAnim.getClass().getSimpleName() : "none"));
        }
    }

    private static void printTree(View view, String indent) {
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                printTree(((android.view.ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    private static void print(String line) {
        System.out.println("  " + line);
    }

    private static String brief(JSONObject properties) {
        StringBuilder text = new StringBuilder();
        for (String key : new String[]{"position_id", "placement_id", "source_type", "ecpm", "result_code", "result_msg",
                "bid_price", "code", "msg"}) {
            if (properties != null && properties.has(key)) {
                text.append(key).append('=').append(properties.opt(key)).append(' ');
            }
        }
        return text.toString().trim();
    }
}
