package unnamed;

/**
 * Adds no members of its own to VideoAdListener.
 */
public interface AdSourceContract extends VideoAdListener {
}
