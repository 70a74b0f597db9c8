/*
 * Tests the cache and exchange side of ad delivery: choosing between the current ad and ads in the
 * normal and shared pools, pricing a "meteor" ad from a pooled rival, sizing per-network channels
 * from config, expiring click records, and exchanging a loaded ad for a server offer. setUp gives
 * position 400 caching and the shared pool and an entity with no container, and ad builds a loaded
 * network "A" ad at a chosen eCPM. The exchange test runs against a local SdkServer and waits in
 * real time, while the last test drives the exchange's local checks without a server.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import adnetwork.StandInNetwork;
import sdkserver.SdkServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CachePoolTest extends AdTestSupport {
    private AdEntity entity;

    @Before
    public void setUp() {
        position("{'adPosId':'400','adPositionType':4,'enableCache':true}");
        AdFeatureSwitches.getInstance().sharedPoolEnabled = true;
        entity = new AdEntity(RuntimeEnvironment.getApplication(), "400", null, listener);
    }

    private BaseAdLoader ad(String id, double ecpm) {
        // Builds a network "A" loader already marked loaded and finished, for position type 4.
        return loadedAd(netA, "{'adId':'" + id + "','thirdEcpm':" + ecpm + ",'adPositionType':4}");
    }

    @Test
    public void theBestCachedAdAcrossPoolsBeatsOnlyACheaperCurrentAd() {
        BaseAdLoader normal = ad("n", 12);
        BaseAdLoader shared = ad("s", 11);
        AdPoolManager.getNormalPool().put("400", normal);
        AdPoolManager.getSharedPool().put("400", shared);
        // The normal pool's 12 beats the current 10 and is returned with its reference count
        // raised to 1; a current ad at 13 beats every cached ad, so null comes back.
        assertSame(normal, AdCacheSelector.selectBestCachedAd("400", entity, ad("c", 10), false, false));
        assertEquals(1, normal.getRefCount());
        assertNull(AdCacheSelector.selectBestCachedAd("400", entity, ad("c", 13), false, false));
        // With no current ad, the best cached ads of all pools come back best first: normal at 12,
        // then shared at 11.
        BaseAdLoader[] best = AdCacheSelector.selectBestCachedAds("400", entity, null, false, true);
        assertSame(normal, best[0]);
        assertSame(shared, best[1]);
        assertEquals(6, AdCacheSelector.getPriority(shared));
        BaseAdLoader tied = ad("t", 12);
        // t at 12 in the shared pool takes the second slot ahead of s at 11, with n still first.
        AdPoolManager.getSharedPool().put("400", tied);
        assertSame(tied, AdCacheSelector.selectBestCachedAds("400", entity, null, false, true)[1]);
    }

    @Test
    public void aCurrentAdInItsShowIntervalGivesWayToACheaperCachedAd() throws Exception {
        // Type-4 ads from source "A" must wait 30 seconds between shows, and the config also turns
        // the shared pool on.
        AdSdkManager.setAdConfig(new JSONObject("{'global':{'showIntervalGroups':[{'positionType':'4',"
                + "'items':[{'sourceType':'A','intervalSeconds':30}]}]},'switches':{'sharedPoolEnabled':true}}"));
        BaseAdLoader cheaper = ad("n", 8);
        AdPoolManager.getNormalPool().put("400", cheaper);
        BaseAdLoader current = ad("c", 10);
        // current was just shown and is still in its interval, so the cached ad is returned
        // although 8 is below 10.
        AdShowIntervalLimiter.recordShow(current);
        assertSame(cheaper, AdCacheSelector.selectBestCachedAd("400", entity, current, true, true));
        // Once 30,001 ms have passed, current's 10 beats the cached 8 again and nothing is
        // returned.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(30_001));
        assertNull(AdCacheSelector.selectBestCachedAd("400", entity, current, true, true));
    }

    @Test
    public void aMeteorAdIsPricedOnceAtTheRivalPlusOne() {
        StandInNetwork meteor = new StandInNetwork("meteor");
        PluginRegistry.getInstance().register(meteor);
        BaseAdLoader own = loadedAd(meteor, "{'adId':'m','thirdEcpm':15,'adPositionType':4}");
        // The meteor ad is stored as the entity's temp ad before the fix runs.
        entity.putTemp(entity.getTempKey(), own);
        AdPoolManager.getNormalPool().put("400", ad("p", 10));
        // The rival in the pool is at 10, so the meteor ad is repriced to 11 rather than its own
        // 15; a later rival at 20 leaves it at 11, since it is priced only once.
        MeteorEcpmFixer.fixMeteorEcpm(entity, own);
        assertEquals(11.0, own.getLocalEcpm(), 0);
        AdPoolManager.getNormalPool().put("400", ad("q", 20));
        MeteorEcpmFixer.fixMeteorEcpm(entity, own);
        assertEquals(11.0, own.getLocalEcpm(), 0);
    }

    @Test
    public void eachNetworkGetsOneChannelSizedFromConfig() throws Exception {
        // CSJ loaders get a concurrency of 3, all other networks share a generic channel of 2.
        AdSdkManager.setAdConfig(new JSONObject("{'global':{'channelConfig':{'csjConcurrency':3,'genericConcurrency':2}}}"));
        AdChannelSelector selector = new AdChannelSelector();
        BaseAdLoader csj = loadedAd(new StandInNetwork("CSJ"), "{'adId':'c'}");
        // The CSJ channel is created once and returned again for the same network.
        AdChannelImpl channel = (AdChannelImpl) selector.getChannel(csj);
        assertEquals(3, channel.concurrency);
        assertSame(channel, selector.getChannel(csj));
        // An "A" loader falls to the generic channel, named "通用通道", with concurrency 2.
        AdChannelImpl generic = (AdChannelImpl) selector.getChannel(ad("x", 1));
        assertEquals("通用通道", generic.name);
        assertEquals(2, generic.concurrency);
    }

    @Test
    public void clickRecordsExpireAfter72Hours() {
        AdClickRecord record = new AdClickRecord();
        // A record exactly 72 hours old counts as expired; one a minute younger does not.
        record.setClickTime(System.currentTimeMillis() - 72 * 3600_000L);
        assertTrue(record.isExpired());
        record.setClickTime(System.currentTimeMillis() - 72 * 3600_000L + 60_000);
        assertFalse(record.isExpired());
    }

    @Test
    public void aLoadedAdIsExchangedForTheServersOfferAndAPackageWithoutOfferIsBlocked() throws Exception {
        // The server offers "mp_video" for package com.standin.a1 and sends a config that turns
        // the exchange switch on.
        SdkServer server = SdkServer.start();
        ApiUrls.serverUrl = server.url();
        server.exchangeOffers.put("com.standin.a1", "mp_video");
        server.adConfig = new JSONObject("{'switches':{'enabled':true}}");
        AdSdkManager.requestAdConfig(RuntimeEnvironment.getApplication());
        // Waits in real time, up to 10 s, until the fetched config has been applied.
        waitFor(() -> AdFeatureSwitches.getInstance().isEnabled(), 10000);
        PluginRegistry.getInstance().register(new StandInNetwork("meteor"));
        position("{'adPosId':'600','adConfig':[{'adId':'a1','adPlatform':'A','priorityS':1,'weightL':1,'thirdEcpm':9,"
                + "'adPositionType':4},{'adId':'a2','adPlatform':'A','priorityS':1,'weightL':2,'thirdEcpm':20,'adPositionType':4}]}");
        // a2 at 20 outranks a1 at 9; the original winner is read from the entry group before the
        // exchange replaces it.
        AdEntity exchanged = request("600");
        BaseAdLoader original = exchanged.entryGroup.getAd(true);
        // The exchange runs asynchronously, so the test waits for flag 16 on the original; then
        // the original is marked transfer-shown and the entity hands out the "mp_video" loader at
        // eCPM 18.5.
        waitFor(() -> original.hasBidFlag(16), 10000);
        assertTrue(original.hasTransferShowed());
        assertEquals("mp_video", exchanged.getLoader().getPositionId());
        assertEquals(18.5, exchanged.getLoader().getEcpm(), 0);

        // With a1 failing, a2 wins; its package has no offer, so the exchange adds it to the
        // blocked packages and the entity keeps a2.
        netA.tell("a1", "fail 0");
        AdEntity plain = request("600");
        waitFor(() -> AdExchange.blockedPackages != null, 10000);
        assertTrue(AdExchange.blockedPackages.contains("com.standin.a2"));
        assertEquals("a2", plain.getLoader().getPositionId());

        // Preloading into the normal pool yields two entries, the top one being the exchanged
        // "mp_video" ad.
        netA.tell("a1", "load 0");
        AdPool normal = AdPoolManager.getNormalPool();
        PreloadTaskManager.preload("600", normal);
        waitFor(() -> normal.buckets.containsKey("600") && normal.buckets.get("600").size() == 2, 10000);
        assertEquals("mp_video", normal.top("600", false)[0].getPositionId());
        server.stop();
    }

    @Test
    public void exchangeStopsAtEachLocalCheckWithItsCode() {
        List<Integer> codes = new ArrayList<>();
        AdExchange.ExchangeCallback callback = new AdExchange.ExchangeCallback() {
            public void onSuccess(BaseAdLoader exchanged, BaseAdLoader original) {
                codes.add(1);
            }

            public void onError(int code, String msg) {
                codes.add(code);
            }
        };
        BaseAdLoader original = ad("o", 5);
        original.getReportParams().setAppPackageName("com.x");
        // The switch is still off, so the first call fails with 21.
        AdExchange.exchangeAdWithCallback(entity.context, "s1", original, original.configItem, callback);
        // With the switch on, the call fails at a later check with 27.
        AdFeatureSwitches.getInstance().enabled = true;
        AdExchange.exchangeAdWithCallback(entity.context, "s1", original, original.configItem, callback);
        // Blocking the ad's package makes the call stop with 26, and an original already marked
        // transfer-shown stops it with 23.
        AdExchange.addBlockedPackage("com.x");
        AdExchange.exchangeAdWithCallback(entity.context, "s1", original, original.configItem, callback);
        original.setHasTransferShow(true);
        AdExchange.exchangeAdWithCallback(entity.context, "s1", original, original.configItem, callback);
        // onSuccess would add 1, so the list proves that none of the four calls exchanged.
        assertEquals(java.util.Arrays.asList(21, 27, 26, 23), codes);
    }
}
