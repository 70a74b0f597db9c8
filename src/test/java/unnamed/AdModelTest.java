/*
 * Tests three separate pieces of the ad SDK: conversion of an auto-strategy proto into
 * BidResponse.AutoStrategyInfo, how a position whose platform has no registered plugin is loaded,
 * and how the lifecycle bridge keeps the top activity. Each test starts from the state
 * AdTestSupport resets, so only networks "A" and "B" are registered.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.yao.guang.adcore.ad.data.pb.AdAutoStrategyProto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdModelTest extends AdTestSupport {

    @Test
    public void autoStrategyTablesAreConvertedWithPricesNarrowedToInt() {
        AdAutoStrategyProto.AdAutoStrategyDetail detail = new AdAutoStrategyProto.AdAutoStrategyDetail();
        detail.ecpmGapHigh = 5.7;
        detail.ecpmGapLow = 1.2;
        detail.probability = 0.5;
        AdAutoStrategyProto.AdAutoStrategyTable table = new AdAutoStrategyProto.AdAutoStrategyTable();
        table.bidPriceHigh = 12.9;
        table.autoStrategyDetails.add(detail);
        table.adPlatforms.addAll(Arrays.asList("CSJ", "GDT"));
        AdAutoStrategyProto.AdAutoStrategy strategy = new AdAutoStrategyProto.AdAutoStrategy();
        strategy.autoStrategyId = "s1";
        strategy.adAutoStrategyTables.add(table);
        // The converter narrows doubles to int by truncation, not rounding: bidPriceHigh 12.9
        // becomes 12 and ecpmGapHigh 5.7 becomes 5, while the platform list arrives equal to the
        // proto's.
        BidResponse.AutoStrategyInfo info = AdStrategyConverter.convertStrategy(strategy);
        assertEquals(12, info.autoStrategyTables.get(0).bidPriceHigh);
        assertEquals(5, info.autoStrategyTables.get(0).autoStrategyDetails.get(0).ecpmGapHigh);
        assertEquals(Arrays.asList("CSJ", "GDT"), info.autoStrategyTables.get(0).adPlatforms);
        // A strategy with no tables converts to a null table list, not an empty one.
        strategy.adAutoStrategyTables.clear();
        assertNull(AdStrategyConverter.convertStrategy(strategy).autoStrategyTables);
    }

    @Test
    public void aPlatformThatIsNotPresentGetsTheEmptySourceAndNoLoader() {
        // Only "A" and "B" are registered, so "Z" resolves to EmptyAdSource; both items share
        // priority 1, and z1 must not end up in the chain.
        position("{'adPosId':'500','adConfig':[{'adId':'z1','adPlatform':'Z','priorityS':1},"
                + "{'adId':'a1','adPlatform':'A','priorityS':1,'weightL':2}]}");
        assertTrue(PluginRegistry.getInstance().getPlugin("Z") instanceof EmptyAdSource);
        AdEntity entity = request("500");
        assertEquals("a1", entity.getLoader().getPositionId());
        // No loader follows a1, so the item on the missing platform produced no loader at all.
        assertNull(entity.firstLayer.firstLoader.nextLoader);
    }

    @Test
    public void theLifecycleBridgeTracksTheTopActivityUntilDetached() {
        AdLifecycleBridge bridge = new AdLifecycleBridge();
        bridge.onAttach(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(activity, LifecycleHelper.topActivity.get());
        // After onDetach, a newly created activity no longer updates topActivity, so it still
        // holds the first one.
        bridge.onDetach(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(Activity.class).setup();
        assertSame(activity, LifecycleHelper.topActivity.get());
    }
}
