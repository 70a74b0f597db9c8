package unnamed;

import com.google.android.exoplayer2.text.Cue;

import java.util.List;

/**
 * Read access to a subtitle's event times and the cues active at a given time.
 */
public interface Subtitle {

    int getEventTimeCount();

    long getEventTime(int index);

    int getNextEventTimeIndex(long timeUs);

    List<Cue> getCues(long timeUs);
}
