// Stand-in for ExoPlayer's TrackOutput (ExoPlayer is not served as a jar): the sink of one track
// that the FLV tag readers write formats and samples to.
package com.google.android.exoplayer2.extractor;

import com.google.android.exoplayer2.Format;

import unnamed.ParsableByteArray;

/** Receives the format and the samples of one track. */
public interface TrackOutput {

    void format(Format format);

    /** The next length bytes of data belong to the current sample. */
    void sampleData(ParsableByteArray data, int length);

    /**
     * Ends a sample: its time, flags (1 = key frame), size, and the offset from the end of the
     * sample to the end of the data written so far.
     */
    void sampleMetadata(long timeUs, int flags, int size, int offset);
}
