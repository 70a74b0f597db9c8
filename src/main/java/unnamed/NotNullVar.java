/*
 * Acts as a ReadWriteProperty whose single field starts null and is filled only by setValue, which
 * rejects null through the Kotlin parameter checks.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Property delegate that throws on read until a non-null value has been set.
 */
public final class NotNullVar<T> implements ReadWriteProperty<Object, T> {
   @Nullable
   public T value;

   @Override
   @NotNull
   public T getValue(@Nullable Object thisRef, @NotNull KProperty<?> property) {
      Intrinsics.checkNotNullParameter(property, "property");
      // Copied to a local so the null test and the return read the same value.
      T value = this.value;
      if (value != null) {
         return value;
      } else {
         // E.g. a property named token gives "Property token should be initialized before get."
         throw new IllegalStateException("Property " + property.getName() + " should be initialized before get.");
      }
   }

   @Override
   public void setValue(@Nullable Object thisRef, @NotNull KProperty<?> property, @NotNull T va) {
      Intrinsics.checkNotNullParameter(property, "property");
      Intrinsics.checkNotNullParameter(va, "value");
      this.value = va;
   }
}
