/*
 * Runs under Robolectric to check media helpers that touch the Android platform. They include
 * metadata entries written to and read back from a Parcel, a handler wrapper whose messages come
 * from a static pool, and a clock that reads SystemClock and builds handlers. The rest are trace
 * helpers that shorten long section names, an extractor factory and an audio track builder helper.
 * Handlers share one callback that records each message as its what and obj, and the main looper
 * is idled explicitly to deliver queued messages.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioTrack;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.mkv.MatroskaExtractor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTrace;

@RunWith(RobolectricTestRunner.class)
public class MediaAndroidTest {

    private final List<String> handled = new ArrayList<>();
    /**
     * Records "what obj" for each message; add returns true, which tells the handler the message
     * was consumed.
     */
    private final Handler.Callback callback = msg -> handled.add(msg.what + " " + msg.obj);

    /**
     * Writes the entry, rewinds the parcel to position 0 so the creator reads from the start, then
     * recycles the parcel once the copy is built.
     */
    private static <T> T roundTrip(MetadataContainer.Entry entry, android.os.Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        entry.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void metadataEntriesSurviveParcel() {
        MdtaMetadataEntry entry =
                new MdtaMetadataEntry("com.android.capture.fps", new byte[] {0x42, (byte) 0xF0, 0, 0}, 23, 0);
        MdtaMetadataEntry copy = roundTrip(entry, MdtaMetadataEntry.CREATOR);
        // The copy is a new object but equal in value and in hash.
        assertNotSame(entry, copy);
        assertEquals(entry, copy);
        assertEquals(entry.hashCode(), copy.hashCode());
        // Changing only the last constructor argument from 0 to 1 makes the entries unequal, so
        // that field takes part in equality.
        assertFalse(entry.equals(new MdtaMetadataEntry(entry.key, entry.value, 23, 1)));
        // An entry with no fields still round-trips to its own type.
        assertTrue(roundTrip(new EmptyMetadataEntry(), EmptyMetadataEntry.CREATOR)
                instanceof EmptyMetadataEntry);
    }

    @Test
    public void pooledMessagesGoThroughHandler() {
        MessageHandlerWrapper wrapper =
                new MessageHandlerWrapper(new Handler(Looper.getMainLooper(), callback));
        // The message pool is static and shared across tests; clearing it makes the next obtain
        // build a new message.
        MessageHandlerWrapper.messagePool.clear();
        PendingMessage first = wrapper.obtainMessage(7, "x");
        first.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("7 x"), handled);
        // Once the handler consumed it, the sent message went back to the pool, so the next obtain
        // hands out that same object.
        assertSame(first, wrapper.obtainMessage(1));

        handled.clear();
        wrapper.obtainMessage(1).send();
        // Message 2 is queued at the front, so it is handled before message 1 although sent after
        // it.
        wrapper.sendAtFrontOfQueue(wrapper.obtainMessage(2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("2 null", "1 null"), handled);
        // Only messages obtained from the wrapper can be sent this way; another object fails the
        // cast.
        assertThrows(ClassCastException.class, () -> wrapper.sendAtFrontOfQueue(() -> {}));
    }

    @Test
    public void clockReadsSystemClockAndMakesHandlers() {
        AndroidClock clock = new AndroidClock();
        long uptime = clock.uptimeMillis();
        // Advancing the shadow clock by one second moves uptime by 1000 ms.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertEquals(uptime + 1000, clock.uptimeMillis());
        assertEquals(SystemClock.elapsedRealtime(), clock.elapsedRealtime());

        HandlerWrapper handler = clock.createHandler(Looper.getMainLooper(), callback);
        // A message due one second ahead stays queued while the looper is not advanced, so
        // hasMessages sees it until it is removed.
        handler.sendEmptyMessageAtTime(3, SystemClock.uptimeMillis() + 1000);
        assertTrue(handler.hasMessages(3));
        handler.removeMessages(3);
        assertFalse(handler.hasMessages(3));
        handler.sendEmptyMessage(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("5 null"), handled);
    }

    @Test
    public void traceSectionsGetCutNames() {
        // A 200-character name is cut to its first 124 characters plus three dots, 127 characters
        // in all.
        TraceUtils.beginTrace("a".repeat(200));
        assertEquals("a".repeat(124) + "...", ShadowTrace.getCurrentSections().peek());
        TraceUtils.endTrace();
        // A 123-character name is short enough to pass unchanged.
        assertEquals("a".repeat(123), TraceUtils.truncateName("a".repeat(123)));
        // endTrace closed the one open section.
        assertTrue(ShadowTrace.getCurrentSections().isEmpty());

        TraceUtils.beginAsyncTrace("b".repeat(130), 7);
        assertEquals(1, ShadowTrace.getCurrentAsyncSections().size());
        // The end call repeats the same long name and cookie 7 as the begin, so it closes that
        // async section.
        TraceUtils.endAsyncTrace("b".repeat(130), 7);
        assertTrue(ShadowTrace.getCurrentAsyncSections().isEmpty());
    }

    @Test
    public void matroskaFactoryHandsOutFreshExtractors() {
        MatroskaExtractorsFactory factory = new MatroskaExtractorsFactory();
        Extractor[] plain = factory.createDefaultExtractors();
        // Both methods return one-element arrays, and each call builds a new extractor instead of
        // reusing one.
        Extractor[] forUri = factory.createExtractors(Uri.parse("file:///a.mkv"), Collections.emptyMap());
        assertTrue(plain[0] instanceof MatroskaExtractor);
        assertEquals(1, forUri.length);
        assertNotSame(plain[0], forUri[0]);
    }

    @Test
    public void offloadedPlaybackSetOnBuilder() {
        AudioTrack.Builder builder = new AudioTrack.Builder();
        // The helper returns the builder it was given, so calls can be chained.
        assertSame(builder, AudioTrackBuilderHelper.setOffloadedPlayback(builder, true));
    }
}
