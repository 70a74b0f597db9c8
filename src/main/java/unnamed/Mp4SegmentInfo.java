package unnamed;

/**
 * Where the photo and the video of a motion-photo file lie, in bytes, and when the photo is shown.
 */
public final class Mp4SegmentInfo {
    public final long photoStartPosition;
    public final long photoSize;
    public final long photoPresentationTimestampUs;
    public final long videoStartPosition;
    public final long videoSize;

    public Mp4SegmentInfo(long photoStartPosition, long photoSize,
            long photoPresentationTimestampUs, long videoStartPosition, long videoSize) {
        this.photoStartPosition = photoStartPosition;
        this.photoSize = photoSize;
        this.photoPresentationTimestampUs = photoPresentationTimestampUs;
        this.videoStartPosition = videoStartPosition;
        this.videoSize = videoSize;
    }
}
