package unnamed;

import java.util.Arrays;

/**
 * Seek map over a list of keyframes, each a time and the byte position of its tag.
 */
public final class KeyframeSeekMap implements SeekMap {
    public final long[] timesUs;
    public final long[] positions;
    public final long durationUs;

    public KeyframeSeekMap(long[] timesUs, long[] positions, long durationUs) {
        this.timesUs = timesUs;
        this.positions = positions;
        this.durationUs = durationUs;
    }

    @Override
    public boolean isSeekable() {
        return timesUs.length > 0;
    }

    @Override
    public SeekPoints getSeekPoints(long timeUs) {
        if (!isSeekable()) {
            return new SeekPoints(new SeekPoint(0, 0));
        }
        int index = Arrays.binarySearch(timesUs, timeUs);
        if (index >= 0) {
            return new SeekPoints(new SeekPoint(timeUs, positions[index]));
        }
        // The keyframe at or before the time; the first one for a time before all of them.
        index = Math.max(0, -index - 2);
        SeekPoint floor = new SeekPoint(timesUs[index], positions[index]);
        if (index == timesUs.length - 1) {
            return new SeekPoints(floor);
        }
        return new SeekPoints(floor, new SeekPoint(timesUs[index + 1], positions[index + 1]));
    }

    @Override
    public long getDurationUs() {
        return durationUs;
    }
}
