/*
 * Holds two shared static instances of type l0. One is built by reflection from m0's no-argument
 * constructor and is null if that throws; the other is created directly from n0.
 */
package unnamed;

import com.google.protobuf.l0;
import com.google.protobuf.m0;
import com.google.protobuf.n0;

public final class LiteInstanceHolder {
    public static final l0 reflectedInstance = createReflectedInstance();
    public static final l0 defaultInstance = new n0();

    public static l0 createReflectedInstance() {
        try {
            return m0.class.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    public static l0 getReflectedInstance() {
        return reflectedInstance;
    }

    public static l0 getDefaultInstance() {
        return defaultInstance;
    }
}
