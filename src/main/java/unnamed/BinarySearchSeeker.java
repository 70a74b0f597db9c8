package unnamed;

import androidx.annotation.Nullable;

import java.io.IOException;

/**
 * A utility to find byte positions corresponding to user seek times.
 */
public abstract class BinarySearchSeeker {
    public final SeekOperation seekOperation;
    public final TimestampSeekMap seekMap;
    /**
     * The search ends once upper minus lower time bound is at most this value.
     */
    public final int minSearchWindow;
    @Nullable public SearchState searchState;

    public BinarySearchSeeker(
        TimeToPosition timeToPosition,
        SeekOperation seekOperation,
        long durationUs,
        long floorTimePosition,
        long ceilingTimePosition,
        long floorBytePosition,
        long ceilingBytePosition,
        long approxBytesPerFrame,
        int minimumSearchRange) {
      this.seekOperation = seekOperation;
      this.minSearchWindow = minimumSearchRange;
      this.seekMap =
          new TimestampSeekMap(
              timeToPosition, durationUs, floorTimePosition, ceilingTimePosition, floorBytePosition,
              ceilingBytePosition, approxBytesPerFrame);
    }

    /**
     * @return Whether a {@link SearchState} is currently set (i.e. we are performing a seek).
     */
    public final boolean hasSearchState() {
      return searchState != null;
    }

    /**
     * Reuses the current state, and the bounds it has narrowed, while the target time stays the
     * same. A different time starts again from the full range.
     */
    public final void updateSearchState(long timeUs) {
      if (searchState == null || searchState.timeUs != timeUs) {
        searchState = createSearchState(timeUs);
      }
    }

    /** Creates a new {@link SearchState} which corresponds to seeking for target time. */
    public SearchState createSearchState(long timeUs) {
      // Arguments are passed in constructor order, so approxBytesPerFrame ends up as the slack.
      return new SearchState(
          timeUs,
          seekMap.timeToPosition(timeUs),
          TimestampSeekMap.getFloorTimePosition(seekMap),
          TimestampSeekMap.getCeilingTimePosition(seekMap),
          TimestampSeekMap.getFloorBytePosition(seekMap),
          TimestampSeekMap.getCeilingBytePosition(seekMap),
          TimestampSeekMap.getApproxBytesPerFrame(seekMap));
    }

    /**
     * Called when a seek operation finishes.
     *
     * @param isCorrectFinished A boolean indicating whether the seek operation finds the target
     *     frame.
     * @param resetPosition A seek position for {@link ExtractorInput} which should be used for the
     *     next seek operation.
     */
    public void onSeekFinished(boolean isCorrectFinished, long resetPosition) {}

    /**
     * Clears the search state, resets the seek operation and reports the finished seek.
     *
     * @param isCorrectFinished A boolean indicating whether the seek operation finds the target
     *     frame.
     * @param resetPosition A seek position for {@link ExtractorInput} which should be used for the
     *     next seek operation.
     */
    public final void resetSearchState(boolean isCorrectFinished, long resetPosition) {
      // The state is cleared and the operation reset before the callback runs, so the callback
      // never sees a seek in progress.
      searchState = null;
      seekOperation.reset();
      onSeekFinished(isCorrectFinished, resetPosition);
    }

    /**
     * Returns 0 when the input is already where reading should continue. Returns 1 when the caller
     * must reposition to seekPositionHolder.position and call again; the search state survives
     * that round trip. Loops while results narrow the bounds.
     */
    public int seekToTimestamp(ExtractorInput input, PositionHolder seekPositionHolder)
        throws IOException {
      while (true) {
        // Requires a state set earlier through updateSearchState.
        SearchState searchState = Assertions.checkStateNotNull(this.searchState);
        long floorBytePosition = SearchState.getLowerBytePosition(searchState);
        long ceilingBytePosition = SearchState.getUpperBytePosition(searchState);
        long searchPosition = SearchState.getEstimatedPosition(searchState);

        // Stops once the bounds are within minSearchWindow. The state is cleared first, so a later
        // call needs a new state.
        if (ceilingBytePosition - floorBytePosition <= minSearchWindow) {
          // Find the target frame.
          resetSearchState(false, floorBytePosition);
          return seekToPosition(input, floorBytePosition, seekPositionHolder);
        }
        // If the estimate is behind the input or too far ahead, the caller is asked to reposition
        // there. The loop resumes from the same state on the next call.
        if (!skipForward(input, searchPosition)) {
          return seekToPosition(input, searchPosition, seekPositionHolder);
        }
        input.resetPeekPosition();
        // The operation gets the mapped target, not the interpolated estimate.
        SeekResult result = seekOperation.seek(input, SearchState.getTargetPosition(searchState));

        switch (result.type) {
          case SeekResult.TYPE_NO_SEEK:
            resetSearchState(false, searchPosition);
            return seekToPosition(input, searchPosition, seekPositionHolder);
          case SeekResult.TYPE_SEEKED_TO_TARGET:
            // Skips in place when the frame is close enough. Otherwise seekToPosition below
            // returns 1 so the caller repositions.
            skipForward(input, result.bytePosition);
            resetSearchState(true, result.bytePosition);
            return seekToPosition(input, result.bytePosition, seekPositionHolder);
          case SeekResult.TYPE_SEEKED_TO_FLOOR:
            // The result's timeUs becomes upperTimePosition and its bytePosition becomes
            // upperBytePosition, and the estimate is recomputed.
            SearchState.applyUpper(searchState, result.timeUs, result.bytePosition);
            break;
          case SeekResult.TYPE_WANT_CEILING:
            // Same argument order as applyUpper, applied to the lower bound.
            SearchState.applyLower(searchState, result.timeUs, result.bytePosition);
            break;
          default:
            // Any type value other than the four constants ends up here.
            throw new IllegalStateException("Invalid case");
        }
      }
    }

    public final boolean skipForward(ExtractorInput input, long nextPosition) throws IOException {
      long currentPosition = input.getPosition();
      long bytesToSkip = nextPosition - currentPosition;
      // Only forward skips of 0 to 262144 bytes (256 * 1024) are done by reading. Within that
      // range the int cast cannot overflow.
      if (bytesToSkip < 0 || bytesToSkip > 256 * 1024) {
        return false;
      }
      input.skipFully((int) bytesToSkip);
      return true;
    }

    public final int seekToPosition(ExtractorInput input, long position, PositionHolder seekPositionHolder) {
      // A position equal to the current one needs no reposition, so the holder is left untouched.
      if (position == input.getPosition()) {
        return 0;
      } else {
        seekPositionHolder.position = position;
        return 1;
      }
    }

    public final SeekMap getSeekMap() {
      return seekMap;
    }

    /** Converts time to position at the search range granularity. */
    public interface TimeToPosition {

      /**
       * @param timeUs The time position in microseconds.
       * @return The time position converted to position in the stream that corresponds to this time
       *     position.
       */
      long mapTime(long timeUs);
    }

    /** Performs seek operations on an {@link ExtractorInput}. */
    public interface SeekOperation {

      /**
       * Searches for the {@code targetTimePosition} in the {@code input}.
       *
       * @param input The {@link ExtractorInput} to be read from the seek target.
       * @param targetTimePosition The target position in the stream.
       * @return A {@link SeekResult} representing the seek result. May be {@link
       *     SeekResult#NONE} if no seek should be performed.
       */
      SeekResult seek(ExtractorInput input, long targetTimePosition)
          throws IOException;

      /**
       * Invoked when a seek operation is finished.
       */
      void reset();
    }

    /**
     * Result of a {@link SeekOperation} indicating where to seek to next, and how to interpret
     * the {@link ExtractorInput}'s position when an operation finishes.
     */
    public static final class SeekResult {

      /**
       * Only the found case is zero; every other type is negative.
       */
      public static final int TYPE_NO_SEEK = -3;
      public static final int TYPE_SEEKED_TO_TARGET = 0;
      public static final int TYPE_SEEKED_TO_FLOOR = -1;
      public static final int TYPE_WANT_CEILING = -2;

      /**
       * Only the type of NONE is read by seekToTimestamp.
       */
      public static final SeekResult NONE =
          new SeekResult(TYPE_NO_SEEK, -9223372036854775807L, -1);

      public final int type;

      public final long timeUs;

      public final long bytePosition;

      public SeekResult(int type, long timeUs, long bytePosition) {
        this.type = type;
        this.timeUs = timeUs;
        this.bytePosition = bytePosition;
      }

      public static int getType(SeekResult result) {
        return result.type;
      }

      public static long getTimeUs(SeekResult result) {
        return result.timeUs;
      }

      public static long getBytePosition(SeekResult result) {
        return result.bytePosition;
      }

      public static SeekResult seekBelow(long timeUs,
          long bytePosition) {
        return new SeekResult(TYPE_SEEKED_TO_FLOOR, timeUs, bytePosition);
      }

      public static SeekResult seekAbove(long timeUs,
          long bytePosition) {
        return new SeekResult(TYPE_WANT_CEILING, timeUs, bytePosition);
      }

      /**
       * For this type seekToTimestamp reads only bytePosition.
       */
      public static SeekResult foundAt(long bytePosition) {
        return new SeekResult(TYPE_SEEKED_TO_TARGET, -9223372036854775807L, bytePosition);
      }
    }

    /**
     * Maintains search state variables for seek, responsible for interpolating the next search
     * position.
     */
    public static class SearchState {

      public final long timeUs;
      public final long targetPosition;
      public final long slack;

      public long lowerTimePosition;
      public long upperTimePosition;

      public long lowerBytePosition;
      public long upperBytePosition;

      public long estimatedPosition;

      public SearchState(
          long timeUs,
          long targetPosition,
          long floorTimePosition,
          long ceilingTimePosition,
          long floorBytePosition,
          long ceilingBytePosition,
          long searchRange) {
        this.timeUs = timeUs;
        this.targetPosition = targetPosition;
        this.lowerTimePosition = floorTimePosition;
        this.upperTimePosition = ceilingTimePosition;
        this.lowerBytePosition = floorBytePosition;
        this.upperBytePosition = ceilingBytePosition;
        this.slack = searchRange;
        // The estimate is ready from construction, so seekToTimestamp can use it before any bound
        // update.
        this.estimatedPosition =
            interpolate(
                targetPosition,
                lowerTimePosition,
                upperTimePosition,
                lowerBytePosition,
                upperBytePosition,
                searchRange);
      }

      /**
       * Interpolates the next search position, corrected by slack and safe min/max values.
       *
       * @param targetPosition The target time.
       * @param floorTimePosition The time at the lower bound of the search range.
       * @param ceilingTimePosition The time at the upper bound of the search range.
       * @param floorBytePosition The position in the stream at the lower bound.
       * @param ceilingBytePosition The position in the stream at the upper bound.
       * @param slack An amount in bytes to be subtracted from the interpolation result.
       * @return The interpolated estimated position in the stream for {@code targetPosition}.
       */
      public static long interpolate(
          long targetPosition,
          long floorTimePosition,
          long ceilingTimePosition,
          long floorBytePosition,
          long ceilingBytePosition,
          long slack) {
        // When either range spans fewer than two units there is nothing to interpolate, and the
        // lower bound is returned.
        if (floorBytePosition + 1 >= ceilingBytePosition
            || floorTimePosition + 1 >= ceilingTimePosition) {
          return floorBytePosition;
        }
        // The ratio is computed in float, so wide ranges lose precision. Example: target 500,
        // floor 0, ceiling 1000, floor byte 10000, ceiling byte 20000 gives 500 * 10.0 = 5000.
        long interpolation =
            (long)
                ((targetPosition - floorTimePosition)
                    * ((float) (ceilingBytePosition - floorBytePosition)
                        / (ceilingTimePosition - floorTimePosition)));
        // Backs off by slack plus 5% of the step, then clamps to [floorBytePosition,
        // ceilingBytePosition - 1]. With slack 100 the example gives 10000 + 5000 - 100 - 250 =
        // 14650. A target below the floor clamps to floorBytePosition.
        return Util.constrainValue(
            /* value= */ (floorBytePosition + interpolation) - slack - (interpolation / 20),
            /* min= */ floorBytePosition,
            /* max= */ ceilingBytePosition - 1);
      }

      public final void setLower(long lowerTimePosition, long lowerBytePosition) {
        this.lowerTimePosition = lowerTimePosition;
        this.lowerBytePosition = lowerBytePosition;
        // Each bound change recomputes the estimate right away.
        updateEstimate();
      }

      public final void setUpper(long upperTimePosition, long upperBytePosition) {
        this.upperTimePosition = upperTimePosition;
        this.upperBytePosition = upperBytePosition;
        updateEstimate();
      }

      public final void updateEstimate() {
        this.estimatedPosition =
            interpolate(
                targetPosition, lowerTimePosition, upperTimePosition, lowerBytePosition, upperBytePosition,
                slack);
      }

      public final long getTargetPosition() {
        return targetPosition;
      }

      public final long getTimeUs() {
        return timeUs;
      }

      public final long getEstimatedPosition() {
        return estimatedPosition;
      }

      public final long getUpperBytePosition() {
        return upperBytePosition;
      }

      public final long getLowerBytePosition() {
        return lowerBytePosition;
      }

      public static void applyUpper(SearchState searchState, long upperTimePosition, long upperBytePosition) {
        searchState.setUpper(upperTimePosition, upperBytePosition);
      }

      public static void applyLower(SearchState searchState, long lowerTimePosition, long lowerBytePosition) {
        searchState.setLower(lowerTimePosition, lowerBytePosition);
      }

      public static long getTimeUs(SearchState searchState) {
        return searchState.getTimeUs();
      }

      public static long getLowerBytePosition(SearchState searchState) {
        return searchState.getLowerBytePosition();
      }

      public static long getUpperBytePosition(SearchState searchState) {
        return searchState.getUpperBytePosition();
      }

      public static long getEstimatedPosition(SearchState searchState) {
        return searchState.getEstimatedPosition();
      }

      public static long getTargetPosition(SearchState searchState) {
        return searchState.getTargetPosition();
      }
    }

    /** Maps seek times in microseconds to corresponding positions in the stream in bytes. */
    public static class TimestampSeekMap implements SeekMap {

      public final TimeToPosition timeMapping;
      public final long durationUs;
      public final long floorTimePosition;
      public final long ceilingTimePosition;
      public final long floorBytePosition;
      public final long ceilingBytePosition;
      public final long approxBytesPerFrame;

      public TimestampSeekMap(
          TimeToPosition timeMapping,
          long durationUs,
          long floorTimePosition,
          long ceilingTimePosition,
          long floorBytePosition,
          long ceilingBytePosition,
          long approxBytesPerFrame) {
        this.timeMapping = timeMapping;
        this.durationUs = durationUs;
        this.floorTimePosition = floorTimePosition;
        this.ceilingTimePosition = ceilingTimePosition;
        this.floorBytePosition = floorBytePosition;
        this.ceilingBytePosition = ceilingBytePosition;
        this.approxBytesPerFrame = approxBytesPerFrame;
      }

      @Override
      public boolean isSeekable() {
        // Always reports seekable, whatever the duration.
        return true;
      }

      @Override
      public SeekMap.SeekPoints getSeekPoints(long seekTimeUs) {
        // Returns one seek point only. The arguments follow the same order as createSearchState.
        return new SeekMap.SeekPoints(
            new SeekPoint(
                seekTimeUs,
                SearchState.interpolate(
                    timeMapping.mapTime(seekTimeUs),
                    floorTimePosition,
                    ceilingTimePosition,
                    floorBytePosition,
                    ceilingBytePosition,
                    approxBytesPerFrame)));
      }

      @Override
      public long getDurationUs() {
        return durationUs;
      }

      public static long getFloorTimePosition(TimestampSeekMap seekMap) {
        return seekMap.floorTimePosition;
      }

      public static long getCeilingTimePosition(TimestampSeekMap seekMap) {
        return seekMap.ceilingTimePosition;
      }

      public static long getFloorBytePosition(TimestampSeekMap seekMap) {
        return seekMap.floorBytePosition;
      }

      public static long getCeilingBytePosition(TimestampSeekMap seekMap) {
        return seekMap.ceilingBytePosition;
      }

      public static long getApproxBytesPerFrame(TimestampSeekMap seekMap) {
        return seekMap.approxBytesPerFrame;
      }

      /**
       * Passes straight to timeMapping.mapTime.
       */
      public long timeToPosition(long timeUs) {
        return timeMapping.mapTime(timeUs);
      }
    }

    /** A {@link TimeToPosition} that returns the time unchanged. */
    public static final class IdentityTimeMapping implements TimeToPosition {
      @Override
      public long mapTime(long timeUs) {
          // Used when times need no conversion.
          return timeUs;
      }
    }
}
