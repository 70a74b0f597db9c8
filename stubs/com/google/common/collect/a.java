package com.google.common.collect;

/**
 * Stands for Guava's package-private AbstractMultimap, under the name that GwtCompatibleMap extends: a
 * public base of multimaps with an accessible no-argument constructor.
 */
public abstract class a<K, V> implements Multimap<K, V> {
}
