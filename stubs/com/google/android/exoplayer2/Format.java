// Stand-in for ExoPlayer's Format (ExoPlayer is not served as a jar): a plain holder of what the
// FLV tag readers find out about a track.
package com.google.android.exoplayer2;

import java.util.List;

/** The format of a track. Values that do not apply are -1. */
public final class Format {
    public final String sampleMimeType;
    public final String codecs;
    public final int channelCount;
    public final int sampleRate;
    public final List<byte[]> initializationData;

    public Format(String sampleMimeType, String codecs, int channelCount, int sampleRate,
            List<byte[]> initializationData) {
        this.sampleMimeType = sampleMimeType;
        this.codecs = codecs;
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.initializationData = initializationData;
    }
}
