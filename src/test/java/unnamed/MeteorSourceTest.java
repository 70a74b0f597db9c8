/*
 * Exercises the meteor ad source end to end under Robolectric against a local SdkServer. Each test
 * builds a position config as single-quoted JSON and loads it, either through AdEntity or straight
 * through a loader. It then shows, clicks or closes the ad and compares the recorded event list
 * with the requests and tracking events the server logged. serve starts a new server before every
 * test, points ApiUrls at it and registers MeteorSource, and stop shuts it down afterwards. await
 * runs queued work while the server answers on real threads, and idle with a duration lets
 * countdowns and the six-second video run out.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.meteor.page.MeteorAdActivity;
import com.yao.guang.meteor.page.MeteorAdView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import sdkserver.SdkServer;

/**
 * The SDK's own meteor source against the stand-in meteor server, whose ads "mp_video" (video app ad, offer 18.5) and
 * "mp_image" (picture page ad) come from its data file; any other position gets no fill and no bid.
 */
@RunWith(RobolectricTestRunner.class)
public class MeteorSourceTest extends AdTestSupport {
    /**
     * A new server is started for every test. meteorCalls holds each request as its path, a space
     * and the JSON body; stats holds the tracked events as JSON objects.
     */
    private SdkServer server;

    /**
     * The order matters: the server must be running and ApiUrls.serverUrl must point at it before
     * any load builds a request URL. MediaInfo(6000, 0) gives every video a 6000 ms duration with
     * no preparation delay, which is why the tests idle 6000 ms or more before expecting
     * videoFinish.
     */
    @Before
    public void serve() throws Exception {
        server = SdkServer.start();
        ApiUrls.serverUrl = server.url();
        PluginRegistry.getInstance().register(new MeteorSource());
        ShadowMediaPlayer.setMediaInfoProvider(video -> new ShadowMediaPlayer.MediaInfo(6000, 0));
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A position with one meteor code position */
    private static String meteor(String adPosId, int type, String adId) {
        // The adId picks the server's ad, so "mp_none" gets no fill and no bid. For example,
        // meteor("600", 1, "mp_video") is a type-1 position with one meteor slot at thirdEcpm 10
        // and 3000 ms timeouts.
        return "{'adPosId':'" + adPosId + "','adPositionType':" + type + ",'layerTimeout':3000,'adConfig':[{'adId':'"
                + adId + "','adPlatform':'meteor','priorityS':1,'weightL':1,'thirdEcpm':10,'adPositionType':" + type
                + ",'bestWaiting':3000}]}";
    }

    private AdEntity load(String position, FrameLayout container) {
        PositionConfigBean bean = position(position);
        // A null container passes null to AdEntity instead of wrapping it in an AdContainer.
        AdEntity entity = new AdEntity(RuntimeEnvironment.getApplication(), bean.adPosId,
                container != null ? new AdContainer(container) : null, listener);
        entity.load();
        // Returns as soon as the first listener event (loaded or failed) has been recorded, or
        // after await's five seconds.
        await(() -> !events.isEmpty());
        return entity;
    }

    /** Waits for the stand-in server's answers, running what is due on the main and worker threads; the clock stands. */
    private static void await(BooleanSupplier condition) {
        // Polls for at most 5 s of wall time, running due tasks with idle(0) between 10 ms sleeps.
        // It never fails by itself: on timeout or interrupt it just returns, and the caller's
        // assertions report the problem.
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            idle(0);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private List<String> calls(String path) {
        // Keeps the logged calls whose text starts with path, in request order; callers cut off
        // "path " to parse the JSON body.
        return server.meteorCalls.stream().filter(call -> call.startsWith(path)).collect(Collectors.toList());
    }

    private List<String> trackedEvents(String last) {
        // flush is called first so that pending events reach the server. The wait ends once an
        // event named last has arrived, and the result lists every event name in arrival order,
        // including names outside the meteor_ad_ set.
        ExternalTracker.getInstance().flush();
        await(() -> server.stats.stream().anyMatch(event -> last.equals(event.optString("event"))));
        return server.stats.stream().map(event -> event.optString("event")).collect(Collectors.toList());
    }

    @Test
    public void eachKindLoadsItsAdFromTheServerAndNoFillFailsTheLoad() throws Exception {
        // loaders[i] is the loader class expected for adPositionType types[i]. Each round loads
        // position "60" + i (600 to 603) with the same mp_video ad.
        Class<?>[] loaders = {SplashAdLoader.class, MeteorFeedAd.class, MeteorAdLoader.class, RewardVideoLoader.class};
        int[] types = {1, 3, 4, 6};
        for (int i = 0; i < types.length; i++) {
            events.clear();
            AdEntity entity = load(meteor("60" + i, types[i], "mp_video"), null);
            assertEquals("[loaded]", events.toString());
            BaseMeteorAd loader = (BaseMeteorAd) entity.getLoader();
            assertEquals(loaders[i], loader.getClass());
            assertEquals("Demo Game", loader.getAppInfoJson().optString("key_app_name"));
            assertEquals("com.example.demo", loader.getReportParams().getAppPackageName());
            // Every round makes one data request, so the i-th logged /meteor/data call belongs to
            // round i. It must carry that loader's requestId, the ad id as positionId and the SDK
            // version code.
            JSONObject sent = new JSONObject(calls("/meteor/data").get(i).substring("/meteor/data ".length()));
            assertEquals(loader.requestId, sent.getString("requestId"));
            assertEquals("mp_video", sent.getString("positionId"));
            assertEquals(MeteorUtils.getVersionCode(), sent.getInt("meteorSdkVersionCode"));
        }

        events.clear();
        // An ad id the server has no ad for fails the whole load. The per-source result is kept
        // under sessionId + "#" + adId.
        AdEntity none = load(meteor("609", 6, "mp_none"), null);
        assertEquals("[failed 所有广告源加载失败]", events.toString());
        assertEquals("2101-加载数据异常", AdReporter.loadResults.get(none.sessionId + "#mp_none"));
    }

    @Test
    public void aRewardVideoPlaysInItsPageAndRewardsOnce() {
        AdEntity entity = load(meteor("610", 6, "mp_video"), null);
        RewardVideoLoader loader = (RewardVideoLoader) entity.getLoader();
        Activity activity = activity();
        // Showing a reward video does not draw into the activity; it starts MeteorAdActivity with
        // the position id and the video flag as extras.
        entity.show(activity);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(MeteorAdActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("mp_video", page.getStringExtra("key_position_id"));
        assertTrue(page.getBooleanExtra("key_is_video", false));
        // The page is built from that very intent, and idle(10) lets it show. The false verify
        // sent before the click leaves no trace in the list. The click, 6000 ms of playback and
        // the true verify then account for clicked, videoFinish and the reward events before the
        // close.
        ActivityController<MeteorAdActivity> controller = Robolectric.buildActivity(MeteorAdActivity.class, page).setup();
        MeteorAdView view = controller.get().adView;
        idle(10);
        controller.get().listener.onRewardVerify(false, new Bundle());
        view.actionView.performClick();
        idle(6000);
        controller.get().listener.onRewardVerify(true, new Bundle());
        view.closeView.performClick();
        controller.pause().stop().destroy();
        assertEquals("[loaded, showed, clicked, videoFinish, reward, rewardFinish, closed]", events.toString());

        events.clear();
        // This reward ad has already been shown once, so a second show fails at once with code
        // 2003 instead of opening another page.
        loader.rewardAd.show(activity);
        assertEquals("[showFailed 2003]", events.toString());
    }

    @Test
    public void aSplashAndAFeedAdShowInTheContainer() {
        Activity activity = activity();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // A splash shows inside the given container as a single MeteorAdView.
        AdEntity splash = load(meteor("620", 1, "mp_image"), container);
        splash.show(activity);
        assertEquals(1, container.getChildCount());
        await(() -> events.contains("showed"));
        ((MeteorAdView) container.getChildAt(0)).actionView.performClick();
        // The close, and the removal of the view from the container, are checked only after idling
        // past COUNTDOWN_SECONDS plus 100 ms.
        idle(SplashAdImpl.COUNTDOWN_SECONDS * 1000 + 100);
        assertEquals("[loaded, showed, clicked, videoFinish, closed]", events.toString());
        assertEquals(0, container.getChildCount());

        events.clear();
        // A video splash closed by hand before it plays out still reports videoFinish and closed,
        // with no click.
        load(meteor("622", 1, "mp_video"), container).show(activity);
        MeteorAdView video = (MeteorAdView) container.getChildAt(0);
        await(() -> events.contains("showed"));
        video.closeView.performClick();
        idle(7000);
        // After idling past the 6 s video, the view's player has been released to null.
        assertNull(video.videoView.player);
        assertEquals("[loaded, showed, videoFinish, closed]", events.toString());

        events.clear();
        // For a feed ad (type 3) the whole root view takes the click, and its close_button ends
        // the ad with rewardFinish and closed and empties the container.
        AdEntity feed = load(meteor("621", 3, "mp_image"), container);
        feed.show(activity);
        View root = container.getChildAt(0);
        await(() -> events.contains("showed"));
        root.performClick();
        root.findViewById(ResourceIds.close_button).performClick();
        assertEquals("[loaded, showed, clicked, rewardFinish, closed]", events.toString());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void aNativeAdBindsItsViewsAndReportsShowClickAndClose() {
        List<NativeAd> ads = new ArrayList<>();
        // NativeAdImpl is driven directly, without AdEntity, with a session asking for mp_image;
        // the ad comes back into ads through AdLoaderListener.
        new NativeAdImpl().loadAd(RuntimeEnvironment.getApplication(),
                BidReporter.sessionBuilder().appId("a1").requestId("r3").positionId("mp_image").build(),
                new AdLoaderListener<>(ads));
        await(() -> !ads.isEmpty());
        NativeAd ad = ads.get(0);
        assertEquals("Demo Shop", ad.getTitle());
        assertEquals("立即试玩", ad.getCallToAction());
        Activity activity = activity();
        FrameLayout container = new FrameLayout(activity);
        Button button = new Button(activity);
        container.addView(button);
        // Only button is registered as a clickable view.
        ad.registerView(container, Collections.singletonList(button), null, null, new AdSourceContract() {
            public void onAdShowFail(int code, String message) { events.add("showFail " + code); }
            public void onAdShowed() { events.add("showed"); }
            public void onAdClicked() { events.add("clicked"); }
            public void onAdClosed() { events.add("closed"); }
        });
        container.addView(ad.getMediaView());
        activity.setContentView(container);
        // showed is awaited only once the media view is inside the activity's content; removing
        // the view again is what reports closed.
        await(() -> events.contains("showed"));
        button.performClick();
        container.removeView(ad.getMediaView());
        assertEquals("[showed, clicked, closed]", events.toString());
    }

    @Test
    public void impressionsClicksAndClosesAreTrackedAndARepeatedClickOnlyOnce() throws Exception {
        AdSdkManager.setRestrictedMode(RuntimeEnvironment.getApplication(), false);
        List<VideoAd<VideoAdListener>> ads = new ArrayList<>();
        SessionInfo session = BidReporter.sessionBuilder().requestId("r1").positionId("mp_video").build();
        // replaceAd builds an ad straight from the server's mp_video JSON, wrapped as "response",
        // with no network request. The listener receives an InterstitialAdImpl.
        BidReporter.getInstance().replaceAd(null, new JSONObject().put("response", server.meteorAds.get("mp_video")),
                session, new AdLoaderListener<>(ads));
        InterstitialAdImpl ad = (InterstitialAdImpl) ads.get(0);
        ad.extraListener.onAdShowed();
        // Two handleClick calls for the same request and one trackAdClick make three clicks, yet
        // only two meteor_ad_click events are expected below.
        AdInteractionReporter.handleClick(ad.extraListener, ad.adResponse, "r1", null);
        AdInteractionReporter.handleClick(ad.extraListener, ad.adResponse, "r1", null);
        MeteorAdTracker.trackAdClick(null, 0, 0, 1);
        ad.extraListener.onAdClosed();
        List<String> tracked = trackedEvents("meteor_ad_close");
        // Only impression, click and close names are compared; other tracked events in between are
        // filtered out.
        assertEquals("[meteor_ad_impression, meteor_ad_click, meteor_ad_click, meteor_ad_close]", tracked.stream()
                .filter(name -> name.matches("meteor_ad_(impression|click|close)")).collect(Collectors.toList()).toString());
        // server.stats and tracked list the same events in the same order, so the impression's
        // index in tracked finds its JSON in stats.
        JSONObject impression = server.stats.get(tracked.indexOf("meteor_ad_impression")).getJSONObject("properties");
        assertEquals("r1", impression.getString("bid_request_id"));
        assertEquals("plan_01", impression.getString("ad_planid"));
        assertTrue(impression.has("$brand"));
        // After the close, the request id r1 no longer appears in MeteorAdTracker.loadedIds.
        assertFalse(MeteorAdTracker.loadedIds.contains("r1"));
    }

    @Test
    public void aBiddingAdReportsItsPriceAndTheCorrectedSecondPrice() throws Exception {
        // c1 on network A gets 12, the figure that shows up as ecpm 1200 in the first report; the
        // meteor bid is the server's 18.5 offer.
        netA.tell("c1", "load 0 12");
        netB.tell("b1", "load 0");
        // bidConfigs put the meteor slot (%s) up against A's c1, and adConfig holds B's b1 at
        // thirdEcpm 9.
        String bidding = "{'adPosId':'630','adPositionType':4,'bidTimeout':2000,'layerTimeout':3000,'bidConfigs':["
                + "{'adId':'%s','adPlatform':'meteor','property':5,'priorityS':0,'adPositionType':4,'bestWaiting':3000},"
                + "{'adId':'c1','adPlatform':'A','property':5,'priorityS':0,'adPositionType':4}],"
                + "'adConfig':[{'adId':'b1','adPlatform':'B','priorityS':1,'weightL':1,'thirdEcpm':9,'adPositionType':4}]}";
        AdEntity entity = load(String.format(bidding, "mp_video"), null);
        BaseMeteorAd winner = (BaseMeteorAd) entity.getLoader();
        assertEquals("mp_video", winner.getPositionId());
        // Meteor wins with 18.5 over 12, yet its final ecpm is 13.0. The reports give prices in
        // hundredths: the first has the meteor price 1850 against A's 1200, and the second has
        // result 2 with 1300, the price the winner ends up with.
        assertEquals(13.0, winner.getFinalEcpm(), 0);
        await(() -> calls("/meteor/report").size() == 2);
        List<String> reports = calls("/meteor/report");
        JSONObject fix = new JSONObject(reports.get(0).substring("/meteor/report ".length()));
        assertEquals("{\"price\":1850,\"platform\":\"A\",\"result\":1,\"ecpm\":1200}", brief(fix));
        JSONObject correct = new JSONObject(reports.get(1).substring("/meteor/report ".length()));
        assertEquals("{\"price\":1300,\"platform\":\"A\",\"result\":2,\"ecpm\":1300}", brief(correct));
        // The price request to /meteor/config carries the current network type.
        JSONObject priceAsked = new JSONObject(calls("/meteor/config").get(0).substring("/meteor/config ".length()));
        assertEquals(NetworkUtil.getNetworkType(RuntimeEnvironment.getApplication()), priceAsked.getInt("networkType"));

        events.clear();
        // meteorCalls is cleared so that the checks below see only the no-bid round's calls.
        server.meteorCalls.clear();
        // With mp_none the meteor slot makes no bid, so A's c1 wins, the meteor result is "204-no
        // bid" and no /meteor/data request is sent.
        AdEntity noBid = load(String.format(bidding, "mp_none"), null);
        assertEquals("c1", noBid.getLoader().getPositionId());
        assertEquals("204-no bid", AdReporter.loadResults.get(noBid.sessionId + "#mp_none"));
        assertTrue(calls("/meteor/data").isEmpty());
    }

    /**
     * Removes requestId and positionId from the report object itself, so the remaining fields can
     * be compared as text.
     */
    private static String brief(JSONObject report) throws Exception {
        for (String key : new String[]{"requestId", "positionId"}) {
            report.remove(key);
        }
        return report.toString();
    }

    @Test
    public void anExchangedAdIsBoundFromItsJsonWithoutARequest() throws Exception {
        PositionConfigBean.PositionConfigItem item = new Gson().fromJson(
                "{'adId':'mp_video','adPlatform':'meteor','adPositionType':4}", PositionConfigBean.PositionConfigItem.class);
        // createLoader builds a MeteorAdLoader without loading anything; onDataLoaded then binds
        // the offer's params and response directly.
        MeteorAdLoader loader = (MeteorAdLoader) new MeteorSource().createLoader(RuntimeEnvironment.getApplication(),
                item, listener, null, "700");
        JSONObject offer = new JSONObject().put("params", new JSONObject().put("requestId", "rq-x").put("sessionId", "s-1"))
                .put("response", server.meteorAds.get("mp_video"));
        // The binding takes requestId from params and the ecpm 18.5 from the response, marks the
        // loader loaded and preloaded, and sends nothing to the server.
        assertTrue(loader.onDataLoaded(offer));
        assertEquals("rq-x", loader.getReportParams().getRequestId());
        assertEquals(18.5, loader.getEcpm(), 0);
        assertTrue(loader.isLoaded && loader.isPreloaded());
        assertNotNull(loader.loadedAd);
        assertTrue(server.meteorCalls.isEmpty());

        MeteorAdLoader empty = (MeteorAdLoader) new MeteorSource().createLoader(RuntimeEnvironment.getApplication(),
                item, listener, null, "700");
        // An empty response with an empty requestId is refused: onDataLoaded returns false and no
        // ad is kept.
        assertFalse(empty.onDataLoaded(new JSONObject("{'params':{'requestId':''},'response':{}}")));
        assertNull(empty.loadedAd);
    }

    @Test
    public void parsingFillsDefaultsAndReadsTheNullTextAsEmpty() throws Exception {
        // The mp_video data parses to markNum 3, an empty wxAppId and the app's name and
        // population. The mp_video ad gets the download action text, while mp_image gets the play
        // action text.
        AdInfo ad = AdJsonParser.parseAdInfo(server.meteorAds.get("mp_video"), true);
        assertEquals(3L, (long) ad.getMarkNum());
        assertEquals("", ad.getWxAppId());
        assertEquals("Demo Game", ad.getApp().getAppName());
        assertEquals(12000, (int) ad.getApp().getPopulation());
        assertEquals("Play Demo Game now", AdJsonParser.getDescription(ad));
        assertEquals("官方下载", AdJsonParser.getActionText(ad));
        assertEquals("立即试玩", AdJsonParser.getActionText(AdJsonParser.parseAdInfo(server.meteorAds.get("mp_image"), true)));

        // An empty object still yields an AdInfo: blackTech and renderStyle default to 1 and
        // planId to "", while app and material stay null and hasVideo is false. An empty price
        // answer reads as code -1 and ecpm -1.
        AdInfo empty = AdJsonParser.parseAdInfo(new JSONObject(), false);
        assertEquals(1, (int) empty.getBlackTech());
        assertEquals(1, (int) empty.getRenderStyle());
        assertEquals("", empty.getPlanId());
        assertNull(empty.getApp());
        assertNull(empty.getMaterial());
        assertFalse(AdJsonParser.hasVideo(empty));
        AdConfigResponse noPrice = AdJsonParser.parsePriceInfo(new JSONObject());
        assertEquals(-1, noPrice.getCode());
        assertEquals(-1, noPrice.getEcpm(), 0);
    }

    @Test
    public void requestErrorsBecomeTheirCodes() {
        SessionInfo session = BidReporter.sessionBuilder().requestId("r2").positionId("mp_none").build();
        List<String> errors = new ArrayList<>();
        // One request lambda is run four times under changing conditions; each error is recorded
        // as its code and message.
        Runnable request = () -> ApiRequests.requestAdData(RuntimeEnvironment.getApplication(), session, ad -> {
        }, error -> errors.add(ApiRequests.getErrorCode(error) + " " + ApiRequests.getErrorMessage(error)));
        request.run();
        await(() -> errors.size() == 1);
        // mp_none fails with 2101, a wrong path gives the HTTP 404 with a null message, and a
        // stopped server gives 2100.
        ApiUrls.serverUrl = server.url() + "/missing";
        request.run();
        await(() -> errors.size() == 2);
        server.stop();
        request.run();
        await(() -> errors.size() == 3);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // With no active network, error 2000 arrives before run returns, so the final assertion
        // needs no await.
        request.run();
        assertEquals("[2101 加载数据异常, 404 null, 2100 未知错误, 2000 网络错误]", errors.toString());
    }

    /** Keeps the ads a load hands over. */
    private static final class AdLoaderListener<T> implements AdLoadListener<T> {
        /**
         * The list is shared with the test, which polls it through await.
         */
        private final List<T> ads;

        AdLoaderListener(List<T> ads) {
            this.ads = ads;
        }

        public void onLoaded(T ad) {
            ads.add(ad);
        }

        /**
         * Caching and failures are ignored, so a test using this listener sees a failed load only
         * as an empty list once await gives up.
         */
        public void onVideoCached(T ad) {
        }

        public void onFail(int code, String message) {
        }
    }
}
