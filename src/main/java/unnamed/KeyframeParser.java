/*
 * Builds AnimKeyframe objects from Lottie JSON through the moshi JsonReader. parseKeyframe reads a
 * plain value for single-dimension data, or otherwise a full object with timing and easing. Eased
 * keyframes get a path interpolator from two control points. Those interpolators are shared
 * through a static sparse-array cache of weak references, keyed by a hash of the clamped points
 * and guarded by the class lock.
 */
package unnamed;

import android.graphics.PointF;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Parse a keyframe from a json object.
 */
public class KeyframeParser {

  public static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();

  /**
   * The order matters: selectName returns the index in this list, and the switch in
   * parseBezierKeyframe relies on it (0 start frame, 1 start value, 2 end value, 3 and 4 easing
   * control points, 5 hold flag, 6 and 7 path control points).
   */
  public static JsonReader.Options names = JsonReader.Options.of("t", "s", "e", "o", "i", "h", "to", "ti");

  @Nullable
  public static WeakReference<Interpolator> getCachedInterpolator(int hash) {
    // Also creates the cache on first use. cacheInterpolator depends on this, because it reads the
    // field directly.
    synchronized (KeyframeParser.class) {
      return getInterpolatorCache().get(hash);
    }
  }

  public static <T> AnimKeyframe<T> parseKeyframe(
      JsonReader reader,
      AnimComposition composition,
      float scale,
      ValueJsonParser<T> valueFactory,
      boolean multiDimensional)
      throws IOException {
    if (multiDimensional) {
      return parseBezierKeyframe(composition, reader, scale, valueFactory);
    }

    return parseStaticKeyframe(reader, scale, valueFactory);
  }

  public static <T> AnimKeyframe<T> parseBezierKeyframe(
      AnimComposition composition,
      JsonReader reader,
      float scale,
      ValueJsonParser<T> valueFactory) throws IOException {
    T startValue = null;
    T endValue = null;
    Interpolator interpolator = null;
    float startFrame = 0f;
    PointF cp1 = null;
    PointF cp2 = null;
    boolean hold = false;
    PointF pathCp1 = null;
    PointF pathCp2 = null;
    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.selectName(names)) {
        case 0:
          startFrame = (float) reader.nextDouble();
          break;
        case 1:
          startValue = valueFactory.parse(reader, scale);
          break;
        case 2:
          endValue = valueFactory.parse(reader, scale);
          break;
        case 3:
          cp1 = JsonParseUtils.readPoint(reader, scale);
          break;
        case 4:
          cp2 = JsonParseUtils.readPoint(reader, scale);
          break;
        case 5:
          hold = reader.nextInt() == 1;
          break;
        case 6:
          pathCp1 = JsonParseUtils.readPoint(reader, scale);
          break;
        case 7:
          pathCp2 = JsonParseUtils.readPoint(reader, scale);
          break;
        // Unknown keys are skipped so that the reader stays positioned at the next name.
        default:
          reader.skipValue();
      }
    }
    reader.endObject();

    // A hold keyframe keeps its start value for the whole span, so any end value or easing in the
    // JSON is ignored.
    if (hold) {
      endValue = startValue;
      interpolator = LINEAR_INTERPOLATOR;
    } else if (cp1 != null && cp2 != null) {
      // Clamp x into [-scale, scale] and y into [-100, 100]
      cp1.x = GeometryUtils.clampFloat(cp1.x, -scale, scale);
      cp1.y = GeometryUtils.clampFloat(cp1.y, -100f, 100f);
      cp2.x = GeometryUtils.clampFloat(cp2.x, -scale, scale);
      cp2.y = GeometryUtils.clampFloat(cp2.y, -100f, 100f);
      // The hash uses the clamped values, so points that differ only outside the clamp range share
      // one interpolator.
      int hash = HashUtils.hashFor(cp1.x, cp1.y, cp2.x, cp2.y);

      WeakReference<Interpolator> interpolatorRef = getCachedInterpolator(hash);
      if (interpolatorRef != null) {
        interpolator = interpolatorRef.get();
      }
      // The weak reference may have been cleared by garbage collection, so a cache hit with a null
      // referent is rebuilt and cached again.
      if (interpolatorRef == null || interpolator == null) {
        // Dividing by scale brings x into [-1, 1]; for example, scale 2 and cp1.x 1.0 give 0.5.
        interpolator = PathInterpolatorCompat.create(
            cp1.x / scale, cp1.y / scale,
            cp2.x / scale, cp2.y / scale);
        try {
          cacheInterpolator(hash, new WeakReference<>(interpolator));
        } catch (ArrayIndexOutOfBoundsException e) {
          // Caching is best-effort; the interpolator is still used uncached.
        }
      }
    } else {
      // If either easing control point is missing, the keyframe falls back to linear easing.
      interpolator = LINEAR_INTERPOLATOR;
    }

    // The end frame is passed as null here.
    AnimKeyframe<T> keyframe = new AnimKeyframe<>(composition, startValue, endValue, interpolator, startFrame, null);
    keyframe.pathControlPoint1 = pathCp1;
    keyframe.pathControlPoint2 = pathCp2;
    return keyframe;
  }

  public static <T> AnimKeyframe<T> parseStaticKeyframe(
      JsonReader reader,
      float scale,
      ValueJsonParser<T> valueFactory
  ) throws IOException {
    // The whole value is consumed, and with no start frame or easing the keyframe is built from
    // the value alone.
    T value = valueFactory.parse(reader, scale);
    return new AnimKeyframe<>(value);
  }

  public static SparseArrayCompat<WeakReference<Interpolator>> interpolatorCache;

  public static SparseArrayCompat<WeakReference<Interpolator>> getInterpolatorCache() {
    if (interpolatorCache == null) {
      interpolatorCache = new SparseArrayCompat<>();
    }
    return interpolatorCache;
  }

  public static void cacheInterpolator(int hash, WeakReference<Interpolator> interpolator) {
    synchronized (KeyframeParser.class) {
      interpolatorCache.put(hash, interpolator);
    }
  }
}
