package unnamed;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.text.Cue;

import java.util.List;

/**
 * Shifts an upstream subtitle by streamOffset. Queries subtract the offset and returned event
 * times add it back, e.g. offset 1000000 maps query 1500000 to 500000 and upstream time 200000 to
 * 1200000.
 */
public abstract class OffsetSubtitleOutput extends OutputBufferBase implements Subtitle {

    @Nullable
    public Subtitle upstream;
    public long streamOffset;

    @Override
    public void clear() {
        super.clear();
        // Later queries fail the not-null check until configure runs again.
        this.upstream = null;
    }

    public void configure(long subsampleOffsetUs, Subtitle upstream, long timeUs) {
        this.timeUs = subsampleOffsetUs;
        this.upstream = upstream;
        // Long.MAX_VALUE means no separate offset, so the buffer time is used
        this.streamOffset = timeUs != Long.MAX_VALUE ? timeUs : this.timeUs;
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        return Assertions.checkNotNull(this.upstream).getNextEventTimeIndex(timeUs - this.streamOffset);
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        return Assertions.checkNotNull(this.upstream).getCues(timeUs - this.streamOffset);
    }

    @Override
    public long getEventTime(int index) {
        return Assertions.checkNotNull(this.upstream).getEventTime(index) + this.streamOffset;
    }

    @Override
    public int getEventTimeCount() {
        return Assertions.checkNotNull(this.upstream).getEventTimeCount();
    }
}
