/*
 * Entry-set view of a Kotlin MapBuilder. Size, emptiness, membership, iteration, clear and
 * single-entry removal go straight to the backing builder, so changes made through the view show
 * in the map and the other way round. Entries cannot be added through the view, since add and
 * addAll always throw. Bulk removal first runs the builder's mutability check, then uses the
 * superclass's implementation.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import kotlin.collections.builders.AbstractMapBuilderEntrySet;
import kotlin.collections.builders.MapBuilder;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class MapBuilderEntrySet<K, V> extends AbstractMapBuilderEntrySet<Map.Entry<K, V>, K, V> {
    @NotNull
    public final MapBuilder<K, V> backing;

    public MapBuilderEntrySet(@NotNull MapBuilder<K, V> mapBuilder) {
        Intrinsics.checkNotNull(mapBuilder, "backing");
        this.backing = mapBuilder;
    }

    @Override
    public boolean removeAll(@NotNull Collection<? extends Object> collection) {
        Intrinsics.checkNotNull(collection, "elements");
        // The mutability check runs before the superclass removes anything.
        this.backing.checkIsMutable$kotlin_stdlib();
        return super.removeAll(collection);
    }

    @Override
    public boolean retainAll(@NotNull Collection<? extends Object> collection) {
        Intrinsics.checkNotNull(collection, "elements");
        this.backing.checkIsMutable$kotlin_stdlib();
        return super.retainAll(collection);
    }

    @Override
    public boolean add(@NotNull Map.Entry<K, V> element) {
        // The null check runs first, so a null element fails there rather than with
        // UnsupportedOperationException.
        Intrinsics.checkNotNull(element, "element");
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(@NotNull Collection<? extends Map.Entry<K, V>> collection) {
        Intrinsics.checkNotNull(collection, "elements");
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
        // Clears the whole backing map, not only this view.
        this.backing.clear();
    }

    @Override
    public boolean containsAll(@NotNull Collection<? extends Object> collection) {
        Intrinsics.checkNotNull(collection, "elements");
        return this.backing.containsAllEntries$kotlin_stdlib(collection);
    }

    @Override
    public int getSize() {
        return this.backing.size();
    }

    @Override
    public boolean isEmpty() {
        return this.backing.isEmpty();
    }

    @Override
    @NotNull
    public Iterator<Map.Entry<K, V>> iterator() {
        // Iteration uses the builder's own entries iterator.
        return this.backing.entriesIterator$kotlin_stdlib();
    }

    @Override
    public boolean containsEntry(@NotNull Map.Entry<? extends K, ? extends V> entry) {
        Intrinsics.checkNotNull(entry, "element");
        return this.backing.containsEntry$kotlin_stdlib(entry);
    }

    @Override
    public boolean remove(@NotNull Map.Entry entry) {
        Intrinsics.checkNotNull(entry, "element");
        return this.backing.removeEntry$kotlin_stdlib(entry);
    }
}
