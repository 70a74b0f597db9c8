package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A path of element names into an animation ("layer", "group", "shape"); "*" matches any one name. A path built
 * up while walking the elements ends with the element it resolved to.
 */
public class AnimKeyPath {
    public final List<String> keys;
    public KeyPathTarget resolvedElement;

    public AnimKeyPath(String... keys) {
        this.keys = new ArrayList<>(Arrays.asList(keys));
    }

    /**
     * Whether the name at this depth is the last key of the path and matches it.
     */
    public boolean matches(String name, int depth) {
        if (depth != keys.size() - 1) {
            return false;
        }
        String key = keys.get(depth);
        return key.equals(name) || key.equals("*");
    }

    public AnimKeyPath addKey(String key) {
        AnimKeyPath path = new AnimKeyPath(keys.toArray(new String[0]));
        path.keys.add(key);
        return path;
    }

    public AnimKeyPath resolve(KeyPathTarget element) {
        AnimKeyPath path = new AnimKeyPath(keys.toArray(new String[0]));
        path.resolvedElement = element;
        return path;
    }
}
