/*
 * Declares array creation for T, plus size, name and index lookup.
 */
package unnamed;

public interface TypedArrayFactory<T> {

    T newArray(int size);

    int size();

    String getName();

    int indexOf(T value);
}
