package unnamed;

import androidx.annotation.Nullable;

import java.util.List;

public final class Mp4SeekMap {
    public final long durationUs;
    public final List<Mp4Box> segments;

    public Mp4SeekMap(long durationUs, List<Mp4Box> segments) {
        this.durationUs = durationUs;
        this.segments = segments;
    }

    @Nullable
    public Mp4SegmentInfo getSeekPoint(long timeUs) {
        // Fewer than two segments always gives null.
        if (this.segments.size() < 2) {
            return null;
        }
        boolean isSecondPart = false;

        long firstStart = -1;
        long firstEnd = -1;

        long secondStart = -1;
        long secondEnd = -1;
        // walk the segments backwards from the end
        for (int i = segments.size() - 1; i >= 0; i--) {
            Mp4Box segment = this.segments.get(i);

            // Once set, the flag stays on until a segment yields a non-empty range, which is then
            // taken as the second part.
            isSecondPart |= "video/mp4".equals(segment.mimeType);

            long start = timeUs - segment.sizeBytes;
            long end = timeUs;

            if (i == 0) {
                start = 0;
                end = timeUs - segment.durationUs;
            }
            if (isSecondPart && start != end) {
                secondStart = start;
                // secondEnd holds a length (end minus start), not an end position.
                secondEnd = end - start;
                isSecondPart = false;
            }

            if (i == 0) {
                firstStart = start;
                firstEnd = end;
            }

            // The next, earlier segment starts from this start value. Segment 0 always starts at
            // 0.
            timeUs = start;
        }

        // Null unless both parts were found.
        if (secondStart == -1 || secondEnd == -1 || firstStart == -1 || firstEnd == -1) {
            return null;
        }
        return new Mp4SegmentInfo(firstStart, firstEnd, durationUs, secondStart, secondEnd);
    }

    public static final class Mp4Box {
        public final String mimeType;
        public final String name;
        public final long sizeBytes;
        public final long durationUs;

        public Mp4Box(String mimeType, String name, long sizeBytes, long durationUs) {
            this.mimeType = mimeType;
            this.name = name;
            this.sizeBytes = sizeBytes;
            this.durationUs = durationUs;
        }
    }
}
