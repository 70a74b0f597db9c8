/*
 * Checks small SDK services under Robolectric: UsageTimer scheduling on the main looper, the
 * single dispatcher from ServiceLocator, and how TaskFactory executors order queued work. It also
 * covers SuperPropertiesStore persistence and the Logger switches that AdSdkManager.preInit sets
 * from SdkParams.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SdkPartsTest {

    @Test
    public void usageTimerTicksOnScheduleAndNotWhilePaused() {
        int[] runs = {0};
        UsageTimer timer = new UsageTimer();
        // With 1000 and 500, the first run comes 1000 ms after resume and the next one 500 ms
        // later. While paused, two seconds pass with no run.
        timer.start(() -> runs[0]++, 1000, 500);
        timer.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, runs[0]);
        timer.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, runs[0]);
        // By the first run, has_upload_alive_times_first_time is set in the SENSORS_DATA_CONST
        // store.
        assertTrue(new SensorDataStore(RuntimeEnvironment.getApplication(), "SENSORS_DATA_CONST")
                .getBoolean("has_upload_alive_times_first_time", false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, runs[0]);
        // After onTick is called directly and two more seconds pass, the count stands at only 3.
        timer.onTick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(3, runs[0]);
    }

    @Test
    public void serviceLocatorGivesOneDefaultDispatcher() {
        AdDispatcher dispatcher = ServiceLocator.getInstance();
        assertTrue(dispatcher instanceof DefaultAdDispatcher);
        assertSame(dispatcher, ServiceLocator.getInstance());
    }

    @Test
    public void tasksRunInOrderSeriallyAndByPriorityInAPool() throws Exception {
        List<String> order = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch keep = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(4);
        // The pool "p" has two threads, both blocked on latches, so the three submitted tasks wait
        // in its queue and are ordered there.
        TaskExecutor pool = TaskFactory.create("p", 2, 0);
        // Both threads are held while the tasks queue; then one is let go and takes them one at a time.
        for (CountDownLatch latch : new CountDownLatch[] {release, keep}) {
            pool.execute(() -> {
                try {
                    latch.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        TaskFactory.submit(pool, new Task(1, false), () -> { order.add("low"); done.countDown(); });
        TaskFactory.submit(pool, new Task(5, false), () -> { order.add("high"); done.countDown(); });
        TaskFactory.submit(pool, new Task(0, true), () -> { order.add("urgent"); done.countDown(); });
        // Once one thread is freed it takes urgent first despite its priority of 0, then priority
        // 5 before 1: the urgent flag outranks the number, and higher numbers run first.
        release.countDown();
        TaskExecutor serial = TaskFactory.create("s", 1, 0);
        List<String> serialOrder = Collections.synchronizedList(new ArrayList<>());
        for (String name : new String[] {"a", "b"}) {
            // A null Task is accepted. The one-thread executor runs a and b in submission order on
            // a thread named "s", as the appended name shows.
            TaskFactory.submit(serial, null, () -> serialOrder.add(name + Thread.currentThread().getName()));
        }
        // This fourth count-down runs after a and b, so done reaching zero means both lists are
        // complete. keep is released only afterwards, to free the second pool thread.
        serial.execute(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        keep.countDown();
        assertEquals(java.util.Arrays.asList("urgent", "high", "low"), order);
        assertEquals(java.util.Arrays.asList("as", "bs"), serialOrder);
    }

    @Test
    public void superPropertiesSurviveAndCorruptTextGivesNull() throws Exception {
        // A new SuperPropertiesStore reads what another instance wrote. Unparsable "{" under
        // SUPER_PROPERTIES in that store makes the getter return null rather than throw.
        new SuperPropertiesStore().setSuperProperties(new JSONObject().put("a", 1));
        assertEquals(1, new SuperPropertiesStore().getSuperProperties().getInt("a"));
        new SensorDataStore(RuntimeEnvironment.getApplication(), "SENSORS_DATA_CONST").putString("SUPER_PROPERTIES", "{");
        assertNull(new SuperPropertiesStore().getSuperProperties());
    }

    @Test
    public void logSwitchesFollowTheParams() {
        Application app = RuntimeEnvironment.getApplication();
        // Logging is not yet enabled, so this line is not logged and tag "t" ends up holding only
        // "shown".
        Logger.info("t", "hidden");
        AdSdkManager.preInit(app, SdkParams.builder().setLogEnabled(true).setDebug(true).build());
        try {
            assertTrue(Logger.isLogEnabled() && Logger.isDebugEnabled() && AdSdkManager.isDebug());
            Logger.info("t", "shown");
            // A warning with a null tag is logged under the tag "ygsdk".
            Logger.warn(null, "no tag");
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("t");
            assertEquals(1, logs.size());
            assertEquals("shown", logs.get(0).msg);
            assertEquals(Log.WARN, ShadowLog.getLogsForTag("ygsdk").get(0).type);
        } finally {
            // preInit with default params runs in finally so that logging is switched off again
            // even if an assertion fails, as checked below.
            AdSdkManager.preInit(app, SdkParams.builder().build());
        }
        assertFalse(Logger.isLogEnabled());
    }
}
