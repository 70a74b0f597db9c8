// Stand-in for ExoPlayer's FLV audio tag reader (ExoPlayer is not served as a jar): MP3, G.711 and
// AAC tags become samples of one audio track.
package com.google.android.exoplayer2.extractor.flv;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.TrackOutput;

import java.io.IOException;
import java.util.Collections;

import unnamed.ParsableByteArray;

/** Reads the payload of FLV audio tags. */
public final class AudioTagPayloadReader {

    private static final int FORMAT_MP3 = 2;
    private static final int FORMAT_ALAW = 7;
    private static final int FORMAT_ULAW = 8;
    private static final int FORMAT_AAC = 10;
    private static final int[] MP3_RATES = {5512, 11025, 22050, 44100};
    private static final int[] AAC_RATES = {
        96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350
    };

    private final TrackOutput output;
    private int audioFormat = -1;
    private boolean hasOutputFormat;

    public AudioTagPayloadReader(TrackOutput output) {
        this.output = output;
    }

    /**
     * Reads one tag's payload. Returns whether a sample was output.
     *
     * @throws IOException on an audio format other than MP3, G.711 or AAC.
     */
    public boolean consume(ParsableByteArray data, long timeUs) throws IOException {
        // Header: format (4 bits), rate (2), sample size (1), stereo (1).
        int header = data.readUnsignedByte();
        if (audioFormat == -1) {
            audioFormat = header >> 4;
            int channels = (header & 1) + 1;
            if (audioFormat == FORMAT_MP3) {
                outputFormat("audio/mpeg", null, channels, MP3_RATES[(header >> 2) & 3], null);
            } else if (audioFormat == FORMAT_ALAW || audioFormat == FORMAT_ULAW) {
                String mimeType = audioFormat == FORMAT_ALAW ? "audio/g711-alaw" : "audio/g711-mlaw";
                outputFormat(mimeType, null, channels, 8000, null);
            } else if (audioFormat != FORMAT_AAC) {
                throw new IOException("Audio format not supported: " + audioFormat);
            }
        }
        if (audioFormat == FORMAT_AAC && data.readUnsignedByte() == 0) {
            // The AudioSpecificConfig: object type (5 bits), rate index (4), channels (4).
            if (!hasOutputFormat && data.bytesLeft() >= 2) {
                byte[] config = new byte[data.bytesLeft()];
                data.readBytes(config, 0, config.length);
                int objectType = (config[0] & 0xFF) >> 3;
                int rateIndex = (config[0] & 0x07) << 1 | (config[1] & 0xFF) >> 7;
                int channels = (config[1] >> 3) & 0x0F;
                outputFormat("audio/mp4a-latm", "mp4a.40." + objectType, channels,
                        rateIndex < AAC_RATES.length ? AAC_RATES[rateIndex] : -1, config);
            }
            return false;
        }
        if (!hasOutputFormat) {
            return false;
        }
        int size = data.bytesLeft();
        output.sampleData(data, size);
        output.sampleMetadata(timeUs, 1, size, 0);
        return true;
    }

    private void outputFormat(
            String mimeType, String codecs, int channels, int sampleRate, byte[] config) {
        output.format(new Format(mimeType, codecs, channels, sampleRate,
                config == null ? Collections.emptyList() : Collections.singletonList(config)));
        hasOutputFormat = true;
    }
}
