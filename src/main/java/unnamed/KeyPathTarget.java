package unnamed;

/**
 * A named element of an animation that a key path can resolve to.
 */
public interface KeyPathTarget {
    String getName();
}
