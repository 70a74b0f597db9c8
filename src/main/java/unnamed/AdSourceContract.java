package unnamed;

/**
 * Adds no members of its own to BaseContract.
 */
public interface AdSourceContract extends BaseContract {
}
