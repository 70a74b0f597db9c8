// Stand-in for ExoPlayer's FLV video tag reader (ExoPlayer is not served as a jar): H.264 tags
// become samples of one video track, NAL units prefixed with start codes. The picture size is not
// read from the SPS.
package com.google.android.exoplayer2.extractor.flv;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.TrackOutput;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.ParsableByteArray;

/** Reads the payload of FLV video tags. */
public final class VideoTagPayloadReader {

    private static final int CODEC_AVC = 7;
    private static final int FRAME_KEY = 1;
    private static final int FRAME_INFO = 5;
    private static final byte[] START_CODE = {0, 0, 0, 1};

    private final TrackOutput output;
    private final ParsableByteArray startCode = new ParsableByteArray(START_CODE);
    private int nalLengthSize;
    private boolean hasOutputFormat;
    private boolean hasOutputKeyframe;

    public VideoTagPayloadReader(TrackOutput output) {
        this.output = output;
    }

    /**
     * Reads one tag's payload. Returns whether a sample was output; samples before the first key
     * frame are dropped.
     *
     * @throws IOException on a codec other than H.264.
     */
    public boolean consume(ParsableByteArray data, long timeUs) throws IOException {
        int header = data.readUnsignedByte();
        int frameType = header >> 4;
        if ((header & 0x0F) != CODEC_AVC) {
            throw new IOException("Video format not supported: " + (header & 0x0F));
        }
        if (frameType == FRAME_INFO) {
            return false;
        }
        int packetType = data.readUnsignedByte();
        timeUs += data.readInt24() * 1000L; // composition time offset in ms
        if (packetType == 0 && !hasOutputFormat) {
            readDecoderConfiguration(data);
            return false;
        }
        if (packetType != 1 || !hasOutputFormat || (!hasOutputKeyframe && frameType != FRAME_KEY)) {
            return false;
        }
        int size = 0;
        while (data.bytesLeft() >= nalLengthSize) {
            int nalLength = 0;
            for (int i = 0; i < nalLengthSize; i++) {
                nalLength = nalLength << 8 | data.readUnsignedByte();
            }
            startCode.setPosition(0);
            output.sampleData(startCode, START_CODE.length);
            output.sampleData(data, nalLength);
            size += START_CODE.length + nalLength;
        }
        hasOutputKeyframe = true;
        output.sampleMetadata(timeUs, frameType == FRAME_KEY ? 1 : 0, size, 0);
        return true;
    }

    /** An AVCDecoderConfigurationRecord: profile, level, NAL length size, SPS and PPS lists. */
    private void readDecoderConfiguration(ParsableByteArray data) {
        int start = data.getPosition();
        byte[] bytes = data.getData();
        String codecs = String.format("avc1.%02X%02X%02X",
                bytes[start + 1] & 0xFF, bytes[start + 2] & 0xFF, bytes[start + 3] & 0xFF);
        data.skipBytes(4);
        nalLengthSize = (data.readUnsignedByte() & 0x03) + 1;
        List<byte[]> parameterSets = new ArrayList<>();
        readParameterSets(data, data.readUnsignedByte() & 0x1F, parameterSets);
        readParameterSets(data, data.readUnsignedByte(), parameterSets);
        output.format(new Format("video/avc", codecs, -1, -1, parameterSets));
        hasOutputFormat = true;
    }

    private static void readParameterSets(ParsableByteArray data, int count, List<byte[]> out) {
        for (int i = 0; i < count; i++) {
            int length = data.readUnsignedShort();
            byte[] unit = new byte[START_CODE.length + length];
            System.arraycopy(START_CODE, 0, unit, 0, START_CODE.length);
            data.readBytes(unit, START_CODE.length, length);
            out.add(unit);
        }
    }
}
