/*
 * Declares a single view of a range map: each Range key paired with its value, as a java.util.Map.
 */
package unnamed;

import com.google.common.annotations.Beta;
import com.google.common.annotations.GwtIncompatible;
import com.google.common.collect.Range;

import java.util.Map;

/**
 * A mapping from ranges to values.
 */
@Beta
@GwtIncompatible
public interface RangeValueMap<K extends Comparable, V> {

  Map<Range<K>, V> asMapOfRanges();
}
