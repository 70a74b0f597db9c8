package unnamed;

import java.util.List;

/**
 * A {@link List} of Strings.
 */
public interface StringList extends List<String> {}
