package unnamed;

import com.google.android.exoplayer2.extractor.TrackOutput;

/**
 * Receives the tracks and the seek map that an extractor finds.
 */
public interface ExtractorOutput {

    /** Returns the sink for the track with the given id and track type (1 audio, 2 video). */
    TrackOutput track(int id, int type);

    /** Called once all tracks are known. */
    void endTracks();

    void seekMap(SeekMap seekMap);
}
