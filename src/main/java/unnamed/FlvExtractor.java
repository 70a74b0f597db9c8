/*
 * Parses an FLV byte stream as a state machine driven by repeated read calls. It reads the 9-byte
 * file header once and skips to the first tag. It then alternates between reading an 11-byte tag
 * header and handing the tag body to the audio, video or script reader, skipping the 4-byte footer
 * after each tag. sniff only peeks at the header, and init must run before read because the header
 * step creates tracks on extractorOutput. The first sample output fixes a timestamp offset that is
 * applied to every later tag, and at most one seek map is sent.
 */
package unnamed;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.flv.AudioTagPayloadReader;
import com.google.android.exoplayer2.extractor.flv.VideoTagPayloadReader;

import java.io.IOException;

import org.checkerframework.checker.nullness.qual.RequiresNonNull;

/**
 * Extracts data from the FLV container format.
 */
public final class FlvExtractor implements Extractor {

  /**
   * Factory for {@link FlvExtractor} instances.
   */
  public static final ExtractorProvider FACTORY = FlvExtractor::createExtractors;

  /** Parser state that reads the FLV Header. **/
  private static final int STATE_READING_FLV_HEADER = 1;

  /** Parser state that skips to the start of the next tag. **/
  private static final int STATE_SKIPPING_TO_TAG_START = 2;

  /** Parser state that reads the tag header. **/
  private static final int STATE_READING_TAG_HEADER = 3;

  /** Parser state that reads the data within a tag. **/
  private static final int STATE_READING_TAG_DATA = 4;

  /**
   * Scratch space for sniff, which needs at most 4 bytes at a time.
   */
  public final ParsableByteArray headerScratch;
  public final ParsableByteArray flvHeaderScratch;
  public final ParsableByteArray tagHeaderScratch;
  /**
   * Starts with no capacity and is grown on demand by readTagData.
   */
  public final ParsableByteArray tagDataBuffer;

  public final ScriptTagPayloadReader metadataReader;

  public int state;
  /**
   * Bytes that STATE_SKIPPING_TO_TAG_START must skip before the next tag header: the header
   * padding plus the first footer, or one footer between tags.
   */
  public int bytesToSkip;
  public boolean hasTimestampOffset;
  /**
   * Added to each tag timestamp once hasTimestampOffset is true, as done in getCurrentTimeUs.
   */
  public long timestampOffsetUs;

  public ExtractorOutput extractorOutput;
  public AudioTagPayloadReader audioReader;
  public VideoTagPayloadReader videoReader;

  // Tag state.
  public int tagType;
  public int tagDataSize;
  public long tagTimestampUs;

  /**
   * Guards both seek map paths, so a script tag after media, or a second script tag, never sends
   * another map.
   */
  public boolean seekMapSent;

  /** Creates a new extractor for FLV bitstreams. */
  public FlvExtractor() {
    headerScratch = new ParsableByteArray(4);
    flvHeaderScratch = new ParsableByteArray(9);
    tagHeaderScratch = new ParsableByteArray(11);
    tagDataBuffer = new ParsableByteArray();
    metadataReader = new ScriptTagPayloadReader();
    state = STATE_READING_FLV_HEADER;
  }

  public static Extractor[] createExtractors() {
    return new Extractor[] {new FlvExtractor()};
  }

  @Override
  public void init(ExtractorOutput output) {
    extractorOutput = output;
  }

  @Override
  public void seek(long position, long timeUs) {
    // Position 0 means the stream restarts at the file header, so the timestamp offset is cleared
    // and recomputed. Any other position is taken to be the start of a tag header.
    if (position == 0) {
      state = STATE_READING_FLV_HEADER;
      hasTimestampOffset = false;
    } else {
      state = STATE_READING_TAG_HEADER;
    }
    bytesToSkip = 0;
  }

  @Override
  public void release() {
    // Do nothing
  }

  @Override
  public boolean sniff(ExtractorInput input) throws IOException {
    // Check if file starts with "FLV" tag
    input.peekFully(headerScratch.getData(), /* offset= */ 0, 3);
    headerScratch.setPosition(0);
    if (headerScratch.readUnsignedInt24() != 4607062) {
      return false;
    }

    // Skip 2 bytes (version=1 byte, flags=1 byte)
    input.peekFully(headerScratch.getData(), /* offset= */ 0, 2);
    headerScratch.setPosition(0);
    // Only the low (flags) byte is masked, so the version byte is not checked. Any set flag bit
    // other than 0x04 and 0x01, the audio and video bits that readFlvHeader uses, rejects the
    // input.
    if ((headerScratch.readUnsignedShort() & 0xFA) != 0) {
      return false;
    }

    // Read data offset
    input.peekFully(headerScratch.getData(), /* offset= */ 0, 4);
    headerScratch.setPosition(0);
    int dataOffset = headerScratch.readInt();

    // Each peekFully above moved the peek position forward (bytes 0 to 2, 3 to 4, then 5 to 8).
    // Resetting before advancing by dataOffset lands exactly on the first previous-tag-size field.
    input.resetPeekPosition();
    input.advancePeekPosition(dataOffset);

    // Check first "previous tag size" is 0
    input.peekFully(headerScratch.getData(), /* offset= */ 0, 4);
    headerScratch.setPosition(0);
    return headerScratch.readInt() == 0;
  }

  @Override
  public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {
    Assertions.checkStateNotNull(extractorOutput);
    // States that neither return nor throw loop straight into the next state. A tag whose body was
    // skipped (processTag returns false) therefore does not end this call.
    while (true) {
      switch (state) {
        case STATE_READING_FLV_HEADER:
          if (!readFlvHeader(input)) {
            return -1; // end of input
          }
          break;
        case STATE_SKIPPING_TO_TAG_START:
          skipPendingBytes(input);
          break;
        case STATE_READING_TAG_HEADER:
          if (!readTagHeader(input)) {
            return -1; // end of input
          }
          break;
        case STATE_READING_TAG_DATA:
          if (processTag(input)) {
            return 0; // continue
          }
          break;
        default:
          throw new IllegalStateException();
      }
    }
  }

  public final void skipPendingBytes(ExtractorInput input) throws IOException {
    input.skipFully(bytesToSkip);
    bytesToSkip = 0;
    state = STATE_READING_TAG_HEADER;
  }

  @RequiresNonNull("extractorOutput")
  public final boolean readFlvHeader(ExtractorInput input) throws IOException {
    // Read flv header
    if (!input.readFully(
        flvHeaderScratch.getData(),
        /* offset= */ 0,
        9,
        /* allowEndOfInput= */ true)) {
      return false;
    }

    // Read flags
    flvHeaderScratch.setPosition(0);
    flvHeaderScratch.skipBytes(4); // signature and version
    int flags = flvHeaderScratch.readUnsignedByte();
    boolean hasAudioTags = (flags & 0x04) != 0;
    boolean hasVideoTags = (flags & 0x01) != 0;

    if (hasAudioTags && audioReader == null) {
      // Track ids 8 and 9 are the same values that processTag tests as tag types. A repeated
      // header, read after seek(0, ...), reuses the existing readers.
      audioReader = new AudioTagPayloadReader(extractorOutput.track(8, 1));
    }
    if (hasVideoTags && videoReader == null) {
      videoReader = new VideoTagPayloadReader(extractorOutput.track(9, 2));
    }
    extractorOutput.endTracks();

    // Header size is 9, each tag is followed by a 4 byte footer.
    bytesToSkip = flvHeaderScratch.readInt() - 9 + 4;
    state = STATE_SKIPPING_TO_TAG_START;
    return true;
  }

  public final boolean readTagHeader(ExtractorInput input) throws IOException {
    // Read tag header
    if (!input.readFully(
        tagHeaderScratch.getData(),
        /* offset= */ 0,
        11,
        /* allowEndOfInput= */ true)) {
      // We've reached the end of the stream.
      return false;
    }

    tagHeaderScratch.setPosition(0);
    tagType = tagHeaderScratch.readUnsignedByte();
    tagDataSize = tagHeaderScratch.readUnsignedInt24();

    // The 24-bit timestamp holds the low bits, and the following extension byte supplies bits 24
    // to 31. The sum is in milliseconds, so the result is multiplied by 1000; for example, a low
    // part of 256 with extension 0 gives 256000 us.
    tagTimestampUs = tagHeaderScratch.readUnsignedInt24();
    tagTimestampUs = (tagHeaderScratch.readUnsignedByte() << 24 | tagTimestampUs) * 1000L;

    // Skip the stream id.
    tagHeaderScratch.skipBytes(3);

    state = STATE_READING_TAG_DATA;
    return true;
  }

  @RequiresNonNull("extractorOutput")
  public final boolean processTag(ExtractorInput input) throws IOException {
    // If we don't have the audio or video payload reader that will process this tag, skip it.
    boolean wasConsumed = true;
    boolean wasSampleOutput = false;
    // Taken before the body is read, so it uses the offset from earlier tags only.
    long timeUs = getCurrentTimeUs();
    if (tagType == 8 && audioReader != null) { // audio
      // If media arrives before any usable script tag, an unseekable map is sent first, and later
      // script tags no longer build a keyframe map.
      maybeOutputSeekMap();
      wasSampleOutput = audioReader.consume(readTagData(input), timeUs);
    } else if (tagType == 9 && videoReader != null) { // video
      maybeOutputSeekMap();
      wasSampleOutput = videoReader.consume(readTagData(input), timeUs);
    } else if (tagType == 18 && !seekMapSent) { // script data
      wasSampleOutput = metadataReader.consume(readTagData(input), timeUs);
      long durationUs = metadataReader.getDurationUs();
      // A keyframe-based seek map is built only when the script metadata produced a duration other
      // than the sentinel. Otherwise later script tags are tried again.
      if (durationUs != -9223372036854775807L) {
        extractorOutput.seekMap(
            new KeyframeSeekMap(
                metadataReader.getKeyFrameTimesUs(),
                metadataReader.getKeyFrameFilePositions(),
                durationUs));
        seekMapSent = true;
      }
    } else {
      // Unknown tag types, or media types with no reader, are skipped. Returning false makes read
      // keep looping instead of returning 0.
      input.skipFully(tagDataSize);
      wasConsumed = false;
    }
    if (!hasTimestampOffset && wasSampleOutput) {
      hasTimestampOffset = true;
      // Without a metadata duration, the first sample's time is shifted to zero. For example, if
      // the first sample is at 5000 ms, the offset is -5000000 us, so a tag at 5040 ms maps to
      // 40000 us.
      timestampOffsetUs =
          metadataReader.getDurationUs() == -9223372036854775807L ? -tagTimestampUs : 0;
    }
    // Each tag body is followed by a 4-byte previous-tag-size footer.
    bytesToSkip = 4;
    state = STATE_SKIPPING_TO_TAG_START;
    return wasConsumed;
  }

  public final ParsableByteArray readTagData(ExtractorInput input) throws IOException {
    // The buffer grows to at least double its capacity, or to the tag size if that is larger. For
    // example, from capacity 0 a 300-byte tag gives 300, and a later 700-byte tag gives max(600,
    // 700) = 700.
    if (tagDataSize > tagDataBuffer.capacity()) {
      tagDataBuffer.reset(new byte[Math.max(tagDataBuffer.capacity() * 2, tagDataSize)], 0);
    } else {
      tagDataBuffer.setPosition(0);
    }
    // The limit keeps payload readers from seeing stale bytes left by a larger earlier tag.
    tagDataBuffer.setLimit(tagDataSize);
    input.readFully(tagDataBuffer.getData(), 0, tagDataSize);
    return tagDataBuffer;
  }

  @RequiresNonNull("extractorOutput")
  public final void maybeOutputSeekMap() {
    if (!seekMapSent) {
      extractorOutput.seekMap(new SeekMap.Unseekable(-9223372036854775807L));
      seekMapSent = true;
    }
  }

  public final long getCurrentTimeUs() {
    // Before the offset is fixed, the tag is placed at 0 when no duration is known, or at its raw
    // timestamp otherwise.
    return hasTimestampOffset ? (timestampOffsetUs + tagTimestampUs)
        : (metadataReader.getDurationUs() == -9223372036854775807L ? 0 : tagTimestampUs);
  }

}
