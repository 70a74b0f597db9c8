package unnamed;

import com.google.android.exoplayer2.text.Cue;

import java.util.List;

/**
 * Read access to an ad player's periods and the cues active at a given time.
 */
public interface AdPlayerTimeline {

    int getPeriodCount();

    long getPeriodTimeUs(int periodIndex);

    int getPeriodIndexForPosition(long positionUs);

    List<Cue> getCues(long timeUs);
}
