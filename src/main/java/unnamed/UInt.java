/*
 * Holds a 32-bit int whose bits are read as an unsigned value. Static helpers work on the raw int,
 * and the instance methods forward to them. Equality and hash use the raw bits, while ordering and
 * text treat the bits as unsigned.
 */
package unnamed;

import kotlin.ExperimentalUnsignedTypes;
import kotlin.PublishedApi;
import kotlin.SinceKotlin;
import kotlin.WasExperimental;
import kotlin.internal.IntrinsicConstEvaluation;
import kotlin.UnsignedKt;
import kotlin.jvm.JvmInline;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

@JvmInline
@SinceKotlin(version = "1.5")
@WasExperimental(markerClass = ExperimentalUnsignedTypes.class)
public final class UInt implements Comparable {

   @NotNull
   public static final Companion Companion = new Companion(null);

   public final int value;


   @PublishedApi
   @IntrinsicConstEvaluation
   public UInt(int v) {
      this.value = v;
   }


   public static final UInt box_impl(int v) {
      // Returns a new object on every call.
      return new UInt(v);
   }

   @PublishedApi
   @IntrinsicConstEvaluation
   public static int constructor_impl(int v) {
      return v;
   }

   public static boolean equals_impl(int v, Object other) {
      // Only UInt instances can be equal; an Integer holding the same value is not.
      if (!(other instanceof UInt)) {
         return false;
      }
      return v == ((UInt) other).unbox_impl();
   }

   public static int hashCode_impl(int v) {
      return v;
   }

   @NotNull
   public static String toString_impl(int v) {
      // Masking into a long reads the bits as unsigned, so -1 prints as 4294967295.
      return String.valueOf(v & 0xffffffffL);
   }

   @Override
   public int compareTo(Object other) {
      // Any argument that is not a UInt fails this cast with ClassCastException.
      int otherValue = ((UInt) other).unbox_impl();
      // The order is unsigned, so the value with bits 0xFFFFFFFF ranks above 1 even though as an
      // int it is -1.
      return UnsignedKt.uintCompare(unbox_impl(), otherValue);
   }

   @Override
   public boolean equals(Object other) {
      return equals_impl(this.value, other);
   }

   public final int unbox_impl() {
      return this.value;
   }

   @Override
   public int hashCode() {
      return hashCode_impl(this.value);
   }

   @Override
   @NotNull
   public String toString() {
      return toString_impl(this.value);
   }


   public static final class Companion {
      public Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
