/*
 * Checks plain media helpers without an Android runtime. They cover motion-photo layout
 * arithmetic, a bounded queue keyed by time, a rotation-to-matrix tracker, a subtitle wrapper that
 * shifts an upstream subtitle in time, a forwarding timeline and an int-float pair. Each test
 * builds the helper directly, often over a small hand-written upstream, and checks results traced
 * from its numbers.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.text.Cue;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class MediaPiecesTest {

    /**
     * Builds a container item with a fixed semantic name, varying only mime type, length and
     * padding.
     */
    private static MotionPhotoDescription.ContainerItem box(String mime, long length, long padding) {
        return new MotionPhotoDescription.ContainerItem(mime, "item", length, padding);
    }

    @Test
    public void motionPhotoSplitsPhotoAndTrailingVideo() {
        // Worked layout for a 5000-byte file: the trailing 1000-byte video starts at 5000 - 1000 =
        // 4000, and the photo runs from 0 for 4000 - 10 padding = 3990 bytes.
        MotionPhotoMetadata info = new MotionPhotoDescription(12345, List.of(box("image/jpeg", 0, 10),
                box("video/mp4", 1000, 0))).getMotionPhotoMetadata(5000);
        assertEquals(0, info.photoStartPosition);
        assertEquals(3990, info.photoSize);
        assertEquals(12345, info.photoPresentationTimestampUs);
        assertEquals(4000, info.videoStartPosition);
        assertEquals(1000, info.videoSize);

        // A photo alone, or a second item that is not video, yields no motion-photo metadata.
        assertNull(new MotionPhotoDescription(0, List.of(box("image/jpeg", 0, 0))).getMotionPhotoMetadata(5000));
        assertNull(new MotionPhotoDescription(0, List.of(box("image/jpeg", 0, 0), box("image/png", 1000, 0)))
                .getMotionPhotoMetadata(5000));
    }

    @Test
    public void timedQueuePollsNearestOrAtOrBefore() {
        TimedQueue<String> queue = new TimedQueue<>(2);
        queue.put(10, "a");
        queue.put(20, "b");
        queue.put(30, "c");
        // 20 is 4 away from 24 and 30 is 6 away, so b is nearest; afterwards one entry remains,
        // which the next poll shows is c.
        assertEquals("b", queue.pollClosest(24));
        assertEquals(1, queue.size());
        assertEquals("c", queue.pollClosest(26));

        queue.put(10, "a");
        queue.put(20, "b");
        queue.put(30, "c");
        // No entry is at or before time 5, so nothing is returned.
        assertNull(queue.pollAtOrBefore(5));
        // 20 is the latest time not after 29.
        assertEquals("b", queue.pollAtOrBefore(29));
        // An older time than the newest clears the queue.
        queue.put(15, "x");
        assertEquals(1, queue.size());
        assertEquals("x", queue.poll());
    }

    @Test
    public void rotationBecomesMatrixForFrame() {
        RotationMatrixTracker tracker = new RotationMatrixTracker();
        float[] out = new float[16];
        // Before any rotation is cached there is no matrix to give.
        assertFalse(tracker.getMatrix(out, 100));
        // Caches a rotation vector of -π/2 about the z axis at time 100.
        tracker.cacheRotation(100, new float[] {0, 0, (float) (-Math.PI / 2)});
        // A frame at 150 uses the rotation cached at 100.
        assertTrue(tracker.getMatrix(out, 150));
        // A quarter turn about z: the upper-left 2x2 block holds 0, 1, -1, 0, while the z axis and
        // the last row and column stay identity.
        assertArrayEquals(new float[] {0, 1, 0, 0, -1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1}, out, 1e-6f);
        // Time 90 is before the cached 100, so no matrix is returned.
        assertFalse(tracker.getMatrix(out, 90));
    }

    @Test
    public void subtitleOutputShiftsUpstreamBySubsampleOffset() {
        List<Cue> cues = List.of(new Cue());
        Subtitle upstream = new Subtitle() {
            @Override
            public int getEventTimeCount() {
                return 2;
            }

            @Override
            public long getEventTime(int index) {
                return index * 500_000L;
            }

            @Override
            public int getNextEventTimeIndex(long timeUs) {
                // Upstream has events at 0 and 500000 us; the next-index rule and the cue window
                // are written around them.
                return timeUs < 0 ? 0 : timeUs < 500_000 ? 1 : -1;
            }

            @Override
            public List<Cue> getCues(long timeUs) {
                return timeUs >= 0 && timeUs < 500_000 ? cues : Collections.emptyList();
            }
        };
        OffsetSubtitleOutput output = new OffsetSubtitleOutput() {};
        output.configure(1_000_000, upstream, Long.MAX_VALUE);
        // Event 1, at 500000 us upstream, shifted by the 1000000 us offset gives 1500000.
        assertEquals(1_500_000, output.getEventTime(1));
        // 1200000 maps back to 200000 upstream, before the event at 500000, so index 1 is next.
        assertEquals(1, output.getNextEventTimeIndex(1_200_000));
        assertSame(cues, output.getCues(1_200_000));
        // 500000 maps to -500000 upstream, outside the cue window, so there are no cues.
        assertTrue(output.getCues(500_000).isEmpty());

        output.configure(1_000_000, upstream, 250_000);
        // With 250000 as the last argument, event 1 comes out at 500000 + 250000 = 750000, so that
        // value replaces the 1000000 offset for shifting.
        assertEquals(750_000, output.getEventTime(1));

        output.clear();
        // clear drops the upstream subtitle, so reading through it fails with
        // NullPointerException.
        assertThrows(NullPointerException.class, output::getEventTimeCount);
    }

    @Test
    public void forwardingTimelineForwardsUnlessOverridden() {
        Timeline.Window window = new Timeline.Window();
        Timeline delegate = new Timeline() {
            @Override public int getWindowCount() { return 3; }
            @Override public Window getWindow(int index, Window w, long projectionUs) { return window; }
            @Override public int getPeriodCount() { return 4; }
            @Override public Period getPeriod(int index, Period period, boolean setIds) { return period; }
            @Override public int getIndexOfPeriod(Object uid) { return "p2".equals(uid) ? 2 : -1; }
            @Override public Object getUidOfPeriod(int index) { return "p" + index; }
        };
        // Only getWindowCount is overridden; each other call shown goes to the delegate.
        ForwardingTimeline timeline = new ForwardingTimeline(delegate) {
            @Override
            public int getWindowCount() {
                return 1;
            }
        };
        assertEquals(1, timeline.getWindowCount());
        assertEquals(4, timeline.getPeriodCount());
        // The delegate returns its own window object, whatever window is passed in.
        assertSame(window, timeline.getWindow(0, new Timeline.Window(), 0));
        assertEquals(2, timeline.getIndexOfPeriod("p2"));
        assertEquals("p1", timeline.getUidOfPeriod(1));
        // Window order comes from the delegate's three windows.
        assertEquals(0, timeline.getNextWindowIndex(2, 2, false));
        // Repeat mode 0 gives -1 after the last of three windows, whereas mode 2 wraps from 2 to 0
        // going forward and from 0 to 2 going back.
        assertEquals(-1, timeline.getNextWindowIndex(2, 0, false));
        assertEquals(2, timeline.getPreviousWindowIndex(0, 2, false));
        // A media source that overrides nothing reports no initial timeline and counts as
        // single-window.
        assertNull(ExoPlayerUtils.getInitialTimeline(new MediaSource() {}));
        assertTrue(ExoPlayerUtils.isSingleWindow(new MediaSource() {}));
    }

    @Test
    public void intFloatPairEqualityFollowsFloatBits() {
        assertEquals(new IntFloatPair(1, 0.5f), new IntFloatPair(1, 0.5f));
        assertEquals(new IntFloatPair(1, 0.5f).hashCode(), new IntFloatPair(1, 0.5f).hashCode());
        // Equality compares float bits, so NaN equals NaN while 0f and -0f, which differ in the
        // sign bit, are unequal.
        assertEquals(new IntFloatPair(0, Float.NaN), new IntFloatPair(0, Float.NaN));
        assertNotEquals(new IntFloatPair(0, 0f), new IntFloatPair(0, -0f));
        assertNotEquals(new IntFloatPair(1, 0.5f), new IntFloatPair(2, 0.5f));
    }
}
