// Stand-in for ExoPlayer's Extractor interface (ExoPlayer is not served as a jar): the calls that
// FlvExtractor and the extractor factories make.
package com.google.android.exoplayer2.extractor;

import java.io.IOException;

import unnamed.ExtractorInput;
import unnamed.ExtractorOutput;
import unnamed.PositionHolder;

/** Reads a media container from an {@link ExtractorInput} into an {@link ExtractorOutput}. */
public interface Extractor {

    /** Whether the input looks like this extractor's format. Only peeks. */
    boolean sniff(ExtractorInput input) throws IOException;

    void init(ExtractorOutput output);

    /**
     * Reads on: 0 to continue, 1 when the caller must move the input to {@code
     * seekPosition.position}, -1 at the end of the input.
     */
    int read(ExtractorInput input, PositionHolder seekPosition) throws IOException;

    /** Reading goes on from the byte position, which belongs to the time timeUs. */
    void seek(long position, long timeUs);

    void release();
}
