package unnamed;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/**
 * Reads one animated value from the reader's current position.
 */
public interface ValueJsonParser<T> {
    T parse(JsonReader reader, float scale) throws IOException;
}
