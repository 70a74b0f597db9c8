package unnamed;

/**
 * Maps seek times to byte positions in a stream.
 */
public interface SeekMap {

    boolean isSeekable();

    /** The points around the given time: first at or before it, second after it. */
    SeekPoints getSeekPoints(long timeUs);

    long getDurationUs();

    /** One or two seek points around a seek time. */
    final class SeekPoints {
        public final SeekPoint first;
        public final SeekPoint second;

        public SeekPoints(SeekPoint point) {
            this(point, point);
        }

        public SeekPoints(SeekPoint first, SeekPoint second) {
            this.first = first;
            this.second = second;
        }
    }

    /** A seek map for a stream that can only be read from its start. */
    final class Unseekable implements SeekMap {
        public final long durationUs;

        public Unseekable(long durationUs) {
            this.durationUs = durationUs;
        }

        @Override
        public boolean isSeekable() {
            return false;
        }

        @Override
        public SeekPoints getSeekPoints(long timeUs) {
            return new SeekPoints(new SeekPoint(0, 0));
        }

        @Override
        public long getDurationUs() {
            return durationUs;
        }
    }
}
