/*
 * Abstract generic subclass of the Guava collect type a, marked GWT-compatible, adding no members.
 */
package unnamed;

import com.google.common.annotations.GwtCompatible;

@GwtCompatible
public abstract class GwtCompatibleMap<K, V> extends com.google.common.collect.a<K, V> {
}
