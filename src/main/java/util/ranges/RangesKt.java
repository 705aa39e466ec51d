/*
 * Exposes the range helpers of RangeOps under a public class, each method passing its arguments
 * straight through and returning the RangeOps result unchanged.
 */
package util.ranges;

import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;

/**
 * RangeOps has package access, so code outside util.ranges calls these public re-declarations
 * instead.
 */
public final class RangesKt extends RangeOps {
   public static int maxInt(int value, int other) {
      return RangeOps.maxInt(value, other);
   }

   public static long maxLong(long value, long other) {
      return RangeOps.maxLong(value, other);
   }

   public static int minInt(int value, int other) {
      return RangeOps.minInt(value, other);
   }

   public static long minLong(long value, long other) {
      return RangeOps.minLong(value, other);
   }

   public static int coerceInInt(int value, int minimum, int maximum) {
      return RangeOps.coerceInInt(value, minimum, maximum);
   }

   public static IntProgression downToInt(int from, int to) {
      return RangeOps.downToInt(from, to);
   }

   public static IntProgression stepInt(IntProgression progression, int step) {
      return RangeOps.stepInt(progression, step);
   }

   public static IntRange untilInt(int from, int to) {
      return RangeOps.untilInt(from, to);
   }
}
