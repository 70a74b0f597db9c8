package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import adnetwork.StandInNetwork;

import com.google.gson.Gson;
import com.yao.guang.adcore.ad.data.PositionConfigBean;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Shared set-up for the ad tests: a fresh SDK state, the stand-in networks "A" and "B", position configs from
 * JSON, a listener that records its calls, and a clock that also drains the SDK's worker thread.
 */
public abstract class AdTestSupport {
    public StandInNetwork netA;
    public StandInNetwork netB;
    public final List<String> events = new ArrayList<>();
    public final DetailedAdCallback listener = new DetailedAdCallback() {
        public void onAdShowFailed(AdError e) { events.add("showFailed " + e.code); }
        public void onAdLoaded() { events.add("loaded"); }
        public void onAdFailed(String m) { events.add("failed " + m); }
        public void onAdShowed() { events.add("showed"); }
        public void onAdShowFailed() { events.add("showFailed"); }
        public void onAdClicked() { events.add("clicked"); }
        public void onAdClosed() { events.add("closed"); }
        public void onSkippedVideo() { events.add("skipped"); }
        public void onStimulateSuccess() { events.add("reward"); }
        public void onVideoFinish() { events.add("videoFinish"); }
        public void onRewardFinish() { events.add("rewardFinish"); }
    };

    @Before
    public void resetSdk() {
        AdSdkManager.positionConfigs.clear();
        AdFeatureSwitches.instance = new AdFeatureSwitches();
        AdShowIntervalLimiter.lastShowTimes.clear();
        AdShowIntervalLimiter.intervalConfigs.clear();
        for (AdPool pool : new AdPool[]{AdPoolManager.getNormalPool(), AdPoolManager.getHighValuePool(),
                AdPoolManager.getSharedPool(), AdPoolManager.getFallbackPool()}) {
            pool.buckets.clear();
        }
        AdExchange.blockedPackages = null;
        PluginRegistry.getInstance().plugins.clear();
        netA = new StandInNetwork("A");
        netB = new StandInNetwork("B");
        PluginRegistry.getInstance().register(netA);
        PluginRegistry.getInstance().register(netB);
    }

    /** A position config; items are {"adId","adPlatform","priorityS","weightL","thirdEcpm",...} */
    public static PositionConfigBean position(String json) {
        PositionConfigBean bean = new Gson().fromJson(json, PositionConfigBean.class);
        AdSdkManager.positionConfigs.put(bean.adPosId, bean);
        return bean;
    }

    /** A loaded ad of the network, built from one config item */
    public BaseAdLoader loadedAd(StandInNetwork network, String itemJson) {
        BaseAdLoader loader = network.createLoader(RuntimeEnvironment.getApplication(),
                new Gson().fromJson(itemJson, PositionConfigBean.PositionConfigItem.class), listener, null, "400");
        loader.isLoaded = true;
        loader.finished = true;
        return loader;
    }

    public AdEntity request(String adPosId) {
        AdEntity entity = new AdEntity(RuntimeEnvironment.getApplication(), adPosId, null, listener);
        entity.load();
        idle(0);
        return entity;
    }

    public static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Advances the main clock by ms, running the worker's tasks in between. */
    public static void idle(long ms) {
        for (int i = 0; i < 4; i++) {
            drainWorker();
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (ms > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
            idle(0);
        }
    }

    /**
     * Runs the main looper and the worker until the condition holds or the real time is up, for a wait on the local
     * server or another thread: the main clock stands still, so no simulated timeout runs out while the machine is slow.
     */
    public static void waitFor(BooleanSupplier condition, long millis) {
        waitFor(condition, millis, 0);
    }

    /** As waitFor, with the main clock moving stepMillis a round, for what simulated delays and timeouts end too. */
    public static void waitFor(BooleanSupplier condition, long millis, long stepMillis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(stepMillis);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static void drainWorker() {
        CountDownLatch latch = new CountDownLatch(1);
        ThreadHelper.runAsync(latch::countDown);
        try {
            latch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
