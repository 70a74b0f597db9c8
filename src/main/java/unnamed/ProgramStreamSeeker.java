package unnamed;

import java.io.IOException;

/** Binary-search seeker for MPEG program streams that locates pack headers by their timestamps. */
public final class ProgramStreamSeeker extends BinarySearchSeeker {

  public ProgramStreamSeeker(
      ByteSource dataSource, long durationUs, long inputLength) {
    super(
        new IdentityTimeMapping(),
        new TimestampSearcher(dataSource),
        durationUs,
        0,
        durationUs + 1,
        0,
        inputLength,
        188,
        1_000);
  }

  /** Searches the bytes ahead of the input position for pack headers around a target timestamp. */
  public static final class TimestampSearcher implements SeekOperation {

    public final ByteSource dataSource;
    public final ParsableByteArray scratch;

    public TimestampSearcher(ByteSource dataSource) {
      this.dataSource = dataSource;
      this.scratch = new ParsableByteArray();
    }

    @Override
    public SeekResult seek(ExtractorInput input, long targetTimestampUs) throws IOException {
      long inputPosition = input.getPosition();
      // Reads at most 20000 bytes, fewer near the end of the input. The min keeps the int cast
      // from overflowing.
      int bytesToSearch = (int) Math.min(20000L, input.getLength() - inputPosition);
      scratch.reset(bytesToSearch);
      input.readFully(scratch.getData(), 0, bytesToSearch);
      return searchInBuffer(scratch, targetTimestampUs, inputPosition);
    }

    @Override
    public void reset() {
      scratch.reset(Util.EMPTY_BYTES);
    }

    public final SeekResult searchInBuffer(
        ParsableByteArray bytes, long targetTimestampUs, long bufferStartInputPosition) {
      int lastScrPositionFound = -1;
      // This value marks "no timestamp yet". readScr returns the same value when it reads none.
      long lastScrTimeUsFound = -9223372036854775807L;
      int lastScrValueEndPosition = -1;
      // Four bytes are needed to read a start code.
      while (bytes.bytesLeft() >= 4) {
        // 442: pack header start code
        if (readStartCode(bytes.getData(), bytes.getPosition()) != 442) {
          // Not a pack header, so advance one byte and scan again.
          bytes.skipBytes(1);
          continue;
        }

        // Skip the start code.
        bytes.skipBytes(4);
        long scrValueBase = ScrReader.readScr(bytes);
        if (scrValueBase != -9223372036854775807L) {
          long scrTimeUs = dataSource.adjustTimestamp(scrValueBase);
          // The target is a timestamp in microseconds. With a target of
          // 5_000_000, an SCR of 4_950_000 is within 100_000 and returns at once; an SCR of
          // 4_800_000 is only remembered.
          if (scrTimeUs > targetTimestampUs) {
            // On the first pack past the target: with no earlier SCR in this buffer the search
            // goes below. Otherwise the previous pack is the answer.
            return lastScrTimeUsFound == -9223372036854775807L
                ? SeekResult.seekBelow(scrTimeUs, bufferStartInputPosition)
                : SeekResult.foundAt(bufferStartInputPosition + lastScrPositionFound);
          } else if (scrTimeUs + 100_000 > targetTimestampUs) {
            // Close enough to the target: take the current position.
            return SeekResult.foundAt(bufferStartInputPosition + bytes.getPosition());
          }
          // The remembered position is just after the SCR, not at the start code.
          lastScrPositionFound = bytes.getPosition();
          lastScrTimeUsFound = scrTimeUs;
        }

        skipToPacketStart(bytes);
        lastScrValueEndPosition = bytes.getPosition();
      }
      // When every SCR was below the target, the search continues above from where the last pack
      // was skipped. With no SCR at all nothing is found.
      return lastScrTimeUsFound != -9223372036854775807L
          ? SeekResult.seekAbove(
              lastScrTimeUsFound, bufferStartInputPosition + lastScrValueEndPosition)
          : SeekResult.NONE;
    }

    /**
     * Skips the rest of the pack header, an optional system header and the following PES packets;
     * on truncated data it moves to the end of the buffer instead.
     */
    public static void skipToPacketStart(ParsableByteArray bytes) {
      final int limit = bytes.getLimit();
      // Ten bytes are needed: nine skipped plus the stuffing-length byte.
      if (bytes.bytesLeft() < 10) {
        bytes.setPosition(limit);
        return;
      }
      bytes.skipBytes(9);

      // Skip the stuffing bytes whose count is in the low 3 bits.
      int packStuffingLength = (bytes.readUnsignedByte() & 0x07);
      if (bytes.bytesLeft() < packStuffingLength) {
        bytes.setPosition(limit);
        return;
      }
      bytes.skipBytes(packStuffingLength);
      if (bytes.bytesLeft() < 4) {
        bytes.setPosition(limit);
        return;
      }

      // 443: system header start code
      if (readStartCode(bytes.getData(), bytes.getPosition()) == 443) {
        bytes.skipBytes(4); // start_code
        int systemHeaderLength = bytes.readUnsignedShort(); // header_length
        if (bytes.bytesLeft() < systemHeaderLength) {
          bytes.setPosition(limit);
          return;
        }
        bytes.skipBytes(systemHeaderLength);
      }

      // Skip packets until another pack header, the end code (441) or a non-packet start code.
      while (bytes.bytesLeft() >= 4) {
        int startCode = readStartCode(bytes.getData(), bytes.getPosition());
        if (startCode == 442 || startCode == 441) {
          break;
        } else if ((startCode >>> 8) != 1) {
          break;
        }
        bytes.skipBytes(4); // start_code
        if (bytes.bytesLeft() < 2) {
          bytes.setPosition(limit);
          return;
        }
        int pesPacketLength = bytes.readUnsignedShort();
        // Clamped so that a declared length past the buffer stays within the current limit.
        int pesPacketEnd = Math.min(bytes.getLimit(), bytes.getPosition() + pesPacketLength);
        bytes.setPosition(pesPacketEnd);
      }
    }
  }

  public static int readStartCode(byte[] data, int startPosition) {
    return readBigEndianInt(data, startPosition);
  }

  public static int readBigEndianInt(byte[] data, int startPosition) {
    // No bounds check, so callers must provide four bytes from startPosition. Each byte is masked
    // to unsigned before shifting.
    return ((data[startPosition] & 0xFF) << 24)
        | ((data[startPosition + 1] & 0xFF) << 16)
        | ((data[startPosition + 2] & 0xFF) << 8)
        | (data[startPosition + 3] & 0xFF);
  }
}
