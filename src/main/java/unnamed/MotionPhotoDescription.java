/*
 * Splits a motion photo container, given as an ordered list of items with lengths and paddings,
 * into the byte range of its primary still image and that of its video. Offsets are found by
 * subtracting item lengths backwards from the given end position, so item 0 starts at 0 and has
 * its padding trimmed from its end.
 */
package unnamed;

import androidx.annotation.Nullable;

import java.util.List;

public final class MotionPhotoDescription {
    public final long photoPresentationTimestampUs;
    public final List<ContainerItem> segments;

    public MotionPhotoDescription(long photoPresentationTimestampUs, List<ContainerItem> segments) {
        this.photoPresentationTimestampUs = photoPresentationTimestampUs;
        this.segments = segments;
    }

    /**
     * Example: end 1000 and items [image 700, video/mp4 300] give a first range of 0 to 700 and a
     * second start of 700 with secondEnd 300, which holds a length, not an offset.
     */
    @Nullable
    public MotionPhotoMetadata getMotionPhotoMetadata(long endPosition) {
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
            ContainerItem segment = this.segments.get(i);

            isSecondPart |= "video/mp4".equals(segment.mimeType);

            long start = endPosition - segment.length;
            long end = endPosition;

            if (i == 0) {
                start = 0;
                end = endPosition - segment.padding;
            }
            // A zero-length video item leaves the flag set, so the next nonempty item before it is
            // taken instead; the lowest-index match wins.
            if (isSecondPart && start != end) {
                secondStart = start;
                secondEnd = end - start;
                isSecondPart = false;
            }

            if (i == 0) {
                firstStart = start;
                firstEnd = end;
            }

            endPosition = start;
        }

        if (secondStart == -1 || secondEnd == -1 || firstStart == -1 || firstEnd == -1) {
            return null;
        }
        return new MotionPhotoMetadata(firstStart, firstEnd, photoPresentationTimestampUs, secondStart, secondEnd);
    }

    public static final class ContainerItem {
        public final String mimeType;
        public final String name;
        public final long length;
        public final long padding;

        public ContainerItem(String mimeType, String name, long length, long padding) {
            this.mimeType = mimeType;
            this.name = name;
            this.length = length;
            this.padding = padding;
        }
    }
}
