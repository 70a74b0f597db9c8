/*
 * Loads sun.misc.Unsafe once by reading its private theUnsafe field reflectively, and stores null
 * if any step throws. The offset and read helpers call straight through to it. When UNSAFE is null
 * they throw NullPointerException, so callers check isAvailable first.
 */
package unnamed;

import java.lang.reflect.Field;

/**
 * Reads object fields by offset through sun.misc.Unsafe, where the runtime has it.
 */
public final class UnsafeAccess {
    public static final sun.misc.Unsafe UNSAFE = loadUnsafe();

    private UnsafeAccess() {
    }

    /**
     * Catching Throwable keeps class loading from failing on runtimes where the field is missing
     * or access is refused.
     */
    public static sun.misc.Unsafe loadUnsafe() {
        try {
            Field field = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            return (sun.misc.Unsafe) field.get(null);
        } catch (Throwable e) {
            return null;
        }
    }

    public static boolean isAvailable() {
        return UNSAFE != null;
    }

    public static long objectFieldOffset(Field field) {
        return UNSAFE.objectFieldOffset(field);
    }

    public static Object getObject(Object target, long offset) {
        return UNSAFE.getObject(target, offset);
    }
}
