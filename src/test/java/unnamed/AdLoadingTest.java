/*
 * Drives the ad loading pipeline end to end through AdTestSupport: each test installs the
 * WATERFALL position, tells the networks what each source id should do, requests an ad at position
 * "100", runs the looper with idle, and checks the recorded callback events, the winning loader,
 * the load results and counters. What a network has been told stays in force for later requests in
 * the same test, so a test can fail one more source for each further request. Results go into
 * AdReporter.loadResults under the entity's sessionId plus "#" plus the source's adId.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdLoadingTest extends AdTestSupport {

    /**
     * Three sources at position type 4: priorityS 1 holds a1#x1 (thirdEcpm 9) and b1 (thirdEcpm
     * 7), priorityS 2 holds a2, whose ecpm comes from revealEcpm 5. JSONObject accepts the single
     * quotes.
     */
    private static final String WATERFALL = "{'adPosId':'100','adPositionType':4,'layerTimeout':1000,'enableCache':true,"
            + "'adConfig':["
            + "{'adId':'a1#x1','adPlatform':'A','priorityS':1,'weightL':1,'thirdEcpm':9,'adPositionType':4,'bestWaiting':300},"
            + "{'adId':'b1','adPlatform':'B','priorityS':1,'weightL':2,'thirdEcpm':7,'adPositionType':4},"
            + "{'adId':'a2','adPlatform':'A','priorityS':2,'weightL':1,'revealEcpm':5,'adPositionType':4}]}";

    @Test
    public void loaderIsBuiltFromItsConfigItem() {
        position(WATERFALL);
        // Keeping a1 from answering leaves the built loaders in place for inspection.
        netA.tell("a1#x1", "timeout");
        AdEntity entity = request("100");
        BaseAdLoader first = entity.firstLayer.firstLoader;
        // The adId "a1#x1" is split at '#' into a main id "a1" and an extra id "x1".
        assertEquals("a1", first.adIdMain);
        assertEquals("x1", first.adIdExtra);
        assertEquals(9.0, first.getEcpm(), 0);
        BaseAdLoader reveal = entity.firstLayer.nextLayer.firstLoader;
        assertEquals(5.0, reveal.getEcpm(), 0);
        assertEquals("1", first.getReportParams().values.get("priority"));
        assertTrue(first.callback instanceof BaseAdLoader.CallbackProxy);
        assertSame(entity.firstLayer, first.getParentLoader());
    }

    @Test
    public void waterfallTakesTheFirstLoadedInOrderAndMovesOnWhenALayerFails() {
        position(WATERFALL);
        // a1 fails at 50 ms and b1 loads at 100 ms, so the first layer yields b1.
        netA.tell("a1#x1", "fail 50");
        netB.tell("b1", "load 100");
        AdEntity entity = request("100");
        idle(200);
        assertEquals("[loaded]", events.toString());
        assertEquals("b1", entity.getLoader().getPositionId());

        events.clear();
        // a1 is still told to fail, so with b1 failing too the first layer fails and the second
        // layer's a2 loads.
        netB.tell("b1", "fail 10");
        AdEntity second = request("100");
        idle(200);
        assertEquals("[loaded]", events.toString());
        assertEquals("a2", second.getLoader().getPositionId());

        events.clear();
        // With every source failing, the caller gets a single failure event and no loader.
        netA.tell("a2", "fail 10");
        AdEntity none = request("100");
        idle(200);
        assertEquals("[failed 所有广告源加载失败]", events.toString());
        assertNull(none.getLoader());
    }

    @Test
    public void aSourceThatDoesNotAnswerTimesOutAndItsLateAdIsDropped() {
        position(WATERFALL);
        netA.tell("a1#x1", "timeout");
        netB.tell("b1", "fail 10");
        AdEntity entity = request("100");
        BaseAdLoader slow = entity.firstLayer.firstLoader;
        // a1 times out within 300 ms, well below the 1000 ms layerTimeout, and its result is
        // reported as 500.
        idle(300);
        assertTrue(slow.timedOut);
        assertEquals("500-广告源加载超时", AdReporter.loadResults.get(entity.sessionId + "#a1#x1"));
        idle(100);
        assertEquals("a2", entity.getLoader().getPositionId());
        // An answer that comes after the timeout is dropped, so isLoaded stays false.
        slow.callback.onAdLoaded();
        assertFalse(slow.isLoaded);
    }

    @Test
    public void aLoaderLoadsOnceAndAnInterceptedSourceFails() {
        position(WATERFALL);
        // Intercept code 7 for b1 marks it finished without ever starting its load.
        AdFeatureSwitches.getInstance().interceptCodes.put("b1", 7);
        netA.tell("a1#x1", "fail 10");
        AdEntity entity = request("100");
        idle(100);
        BaseAdLoader intercepted = entity.firstLayer.firstLoader.nextLoader;
        assertEquals("b1", intercepted.getPositionId());
        assertTrue(intercepted.finished);
        assertFalse(intercepted.isLoadStarted());
        assertEquals("a2", entity.getLoader().getPositionId());

        BaseAdLoader loaded = entity.getLoader();
        // Loading an already loaded loader again is reported with code 9999.
        loaded.load();
        assertEquals("9999-loader实例多次加载", AdReporter.loadResults.get(entity.sessionId + "#a2"));
    }

    @Test
    public void anAdShowsOnceAndItsEventsReachTheCallerAndTheCounters() {
        position(WATERFALL);
        AdEntity entity = request("100");
        idle(10);
        Activity activity = activity();
        // The show count for position type 4 is read first, so the check below expects exactly one
        // more.
        int shows = AdShowRecorder.getInstance().getShowCount(4);
        entity.show(activity);
        BaseAdLoader ad = entity.shownLoader;
        StandInNetworkViews.click(ad);
        ad.callback.onStimulateSuccess();
        StandInNetworkViews.close(ad);
        assertEquals("[loaded, showed, clicked, reward, closed]", events.toString());
        assertEquals(shows + 1, AdShowRecorder.getInstance().getShowCount(4));
        assertTrue(AdShowIntervalLimiter.lastShowTimes.containsKey("a1#x1"));

        events.clear();
        // A second show of the same loader fails with 503.
        ad.showAd(activity, -1);
        assertEquals("[showFailed 503]", events.toString());
    }

    @Test
    public void anUnshownAdIsPooledAndServesALaterRequestWhoseSourcesFail() {
        position(WATERFALL);
        AdEntity first = request("100");
        idle(10);
        BaseAdLoader pooled = first.getLoader();
        // Destroying the entity before showing its ad pools the loader and detaches its callback.
        first.destroy();
        assertTrue(pooled.isFromCache());
        assertNull(pooled.callback);

        events.clear();
        // tell returns the network, so calls can be chained.
        netA.tell("a1#x1", "fail 10").tell("a2", "fail 10");
        netB.tell("b1", "fail 10");
        AdEntity second = request("100");
        idle(100);
        assertEquals("[loaded]", events.toString());
        // Every source fails, yet the request is answered from the pool with the same loader
        // instance, which is then bound to the new entity.
        assertSame(pooled, second.getLoader());
        second.show(activity());
        assertEquals("[loaded, showed]", events.toString());
        assertSame(second, pooled.getRequestAd());
    }

    @Test
    public void rewardVerifyParamsCarryTheLoaderIdentity() throws Exception {
        position(WATERFALL);
        AdEntity entity = request("100");
        idle(10);
        // The reward verify params carry the loader's position id, position type, ecpm and source
        // session id.
        JSONObject params = new JSONObject(entity.getLoader().getRewardParams());
        assertEquals("a1#x1", params.getString("positionID"));
        assertEquals(4, params.getInt("positionType"));
        assertEquals(9.0, params.getDouble("ecpm"), 0);
        assertEquals(entity.getLoader().getSourceSessionId(), params.getString("sessionID"));
    }
}
