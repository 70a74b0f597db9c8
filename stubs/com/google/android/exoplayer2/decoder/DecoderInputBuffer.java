// Stand-in for ExoPlayer's DecoderInputBuffer (ExoPlayer is not served as a jar): the base of
// TimedInputBuffer, keeping only how its data buffer is to be replaced.
package com.google.android.exoplayer2.decoder;

/** An input buffer for a decoder. */
public class DecoderInputBuffer {
    /** 0 disabled, 1 normal, 2 direct. */
    public final int bufferReplacementMode;

    public DecoderInputBuffer(int bufferReplacementMode) {
        this.bufferReplacementMode = bufferReplacementMode;
    }
}
