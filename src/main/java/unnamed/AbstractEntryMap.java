/*
 * Declares an abstract generic map base that carries Kotlin's mapped-collection marker and one
 * shared Companion instance; map behavior is left to subclasses.
 */
package unnamed;

import java.util.Map;

import kotlin.SinceKotlin;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.markers.KMappedMarker;

import org.jetbrains.annotations.NotNull;

/** Abstract base for {@link Map} implementations. */
@SinceKotlin(version = "1.1")
public abstract class AbstractEntryMap<K, V> implements Map<K, V>, KMappedMarker {

   @NotNull
   public static final AbstractEntryMap.Companion Companion = new AbstractEntryMap.Companion(null);

   public static final String hashEntry(AbstractEntryMap $this$hashEntry, Map.Entry e) {
      throw null;
   }

   public static final class Companion {
      public Companion() {
      }

      /**
       * Delegates to the no-argument constructor and ignores the marker argument.
       */
      public Companion(DefaultConstructorMarker $constructor_marker) {
         this();
      }
   }
}
