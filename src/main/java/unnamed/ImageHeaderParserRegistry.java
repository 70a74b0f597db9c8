package unnamed;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.ImageHeaderParser;

import java.util.ArrayList;
import java.util.List;

/**
 * A registry class for {@link ImageHeaderParser} implementations.
 */
public final class ImageHeaderParserRegistry {

  public final List<ImageHeaderParser> parsers = new ArrayList<>();

  /** Registers the given parser. */
  public synchronized void register(@NonNull ImageHeaderParser parser) {
    parsers.add(parser);
  }

  /** Returns all registered parsers. */
  @NonNull
  public synchronized List<ImageHeaderParser> getParsers() {
    // Returns the backing list itself, so later registrations appear in it and changes made
    // through it reach the registry.
    return parsers;
  }
}
