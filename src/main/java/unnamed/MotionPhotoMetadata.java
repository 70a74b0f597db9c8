package unnamed;

/**
 * Where the photo and the video of a motion-photo file lie, in bytes, and when the photo is shown.
 */
public final class MotionPhotoMetadata {
    public final long photoStartPosition;
    public final long photoSize;
    public final long photoPresentationTimestampUs;
    public final long videoStartPosition;
    public final long videoSize;

    public MotionPhotoMetadata(long photoStartPosition, long photoSize,
            long photoPresentationTimestampUs, long videoStartPosition, long videoSize) {
        this.photoStartPosition = photoStartPosition;
        this.photoSize = photoSize;
        this.photoPresentationTimestampUs = photoPresentationTimestampUs;
        this.videoStartPosition = videoStartPosition;
        this.videoSize = videoSize;
    }
}
