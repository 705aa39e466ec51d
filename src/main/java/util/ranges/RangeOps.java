/*
 * Supplies int and long min, max and clamp helpers plus builders for descending, stepped and
 * half-open int progressions on kotlin.ranges types.
 */
package util.ranges;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;

class RangeOps extends RangesBase {
   public static int maxInt(int value, int other) {
      if (value >= other) {
         other = value;
      }

      return other;
   }

   public static long maxLong(long value, long other) {
      if (value >= other) {
         other = value;
      }

      return other;
   }

   public static int minInt(int value, int other) {
      if (value <= other) {
         other = value;
      }

      return other;
   }

   public static long minLong(long value, long other) {
      if (value <= other) {
         other = value;
      }

      return other;
   }

   /**
    * Clamps value into minimum..maximum: 15 in 0..10 gives 10, and -2 gives 0; minimum 5 with
    * maximum 3 throws IllegalArgumentException with both bounds in the message.
    */
   public static int coerceInInt(int value, int minimum, int maximum) {
      if (minimum <= maximum) {
         if (value < minimum) {
            value = minimum;
         } else if (value > maximum) {
            value = maximum;
         }

         return value;
      } else {
         StringBuilder message = new StringBuilder();
         message.append("Cannot coerce value to an empty range: maximum ");
         message.append(maximum);
         message.append(" is less than minimum ");
         message.append(minimum);
         message.append('.');
         throw new IllegalArgumentException(message.toString());
      }
   }

   /**
    * Counts down by one: from 5 to 2 gives 5, 4, 3, 2, while from below to gives an empty
    * progression.
    */
   public static IntProgression downToInt(int from, int to) {
      return IntProgression.Companion.fromClosedRange(from, to, -1);
   }

   /**
    * Keeps the original direction: the new step takes the sign of the old one, so 10 downTo 1 with
    * step 3 becomes fromClosedRange(10, 1, -3), yielding 10, 7, 4, 1.
    */
   public static IntProgression stepInt(IntProgression progression, int step) {
      Intrinsics.checkNotNullParameter(progression, "<this>");
      boolean positive = step > 0;

      RangesBase.checkStepIsPositive(positive, step);
      return IntProgression.Companion.fromClosedRange(progression.getFirst(), progression.getLast(),
            progression.getStep() <= 0 ? -step : step);
   }

   /**
    * Excludes to: from 0 to 5 gives 0..4. When to is Integer.MIN_VALUE, to - 1 would wrap to
    * Integer.MAX_VALUE, so the empty range is returned instead.
    */
   public static IntRange untilInt(int from, int to) {
      return to <= Integer.MIN_VALUE ? IntRange.Companion.getEMPTY() : new IntRange(from, to - 1);
   }
}
