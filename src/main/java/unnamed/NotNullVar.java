package unnamed;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Property delegate that throws on read until a non-null value has been set.
 */
public final class NotNullVar<T> implements PropertyDelegate<Object, T> {
   @Nullable
   public T value;

   @Override
   @NotNull
   public T getValue(@Nullable Object thisRef, @NotNull PropertyInfo<?> property) {
      ParameterChecks.checkNotNullParameter(property, "property");
      T value = this.value;
      // Since setValue rejects null, null here can only mean the value was never set, so reading
      // it first throws.
      if (value != null) {
         return value;
      } else {
         throw new IllegalStateException("Property " + property.getName() + " should be initialized before get.");
      }
   }

   @Override
   public void setValue(@Nullable Object thisRef, @NotNull PropertyInfo<?> property, @NotNull T va) {
      ParameterChecks.checkNotNullParameter(property, "property");
      // A null value is rejected, which keeps the null check in getValue meaningful.
      ParameterChecks.checkNotNullParameter(va, "value");
      this.value = va;
   }
}
