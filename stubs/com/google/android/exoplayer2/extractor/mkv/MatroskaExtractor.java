// Plain stand-in for ExoPlayer's Matroska/WebM demuxer (ExoPlayer is not served as a jar, and the
// code only hands this extractor out): it recognises the EBML header and reports no tracks.
package com.google.android.exoplayer2.extractor.mkv;

import com.google.android.exoplayer2.extractor.Extractor;

import java.io.IOException;

import unnamed.ExtractorInput;
import unnamed.ExtractorOutput;
import unnamed.PositionHolder;
import unnamed.SeekMap;

/** Matroska and WebM extractor stand-in. */
public final class MatroskaExtractor implements Extractor {

    /** A new extractor, as the only one of its factory's default set. */
    public static Extractor[] d() {
        return new Extractor[] {new MatroskaExtractor()};
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        byte[] magic = new byte[4];
        input.peekFully(magic, 0, 4);
        return magic[0] == 0x1A && magic[1] == 0x45 && magic[2] == (byte) 0xDF
                && magic[3] == (byte) 0xA3;
    }

    @Override
    public void init(ExtractorOutput output) {
        output.endTracks();
        output.seekMap(new SeekMap.Unseekable(-9223372036854775807L));
    }

    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition) {
        return -1;
    }

    @Override
    public void seek(long position, long timeUs) {}

    @Override
    public void release() {}
}
