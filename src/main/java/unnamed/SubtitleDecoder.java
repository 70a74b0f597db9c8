/*
 * Declares a decoder from TimedInputBuffer to OffsetSubtitleOutput that can throw
 * SubtitleDecoderException and also takes a position in microseconds.
 */
package unnamed;

import com.google.android.exoplayer2.text.SubtitleDecoderException;

public interface SubtitleDecoder extends Decoder<TimedInputBuffer, OffsetSubtitleOutput, SubtitleDecoderException> {
    void setPositionUs(long positionUs);
}
