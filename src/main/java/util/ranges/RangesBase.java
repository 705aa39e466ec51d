/*
 * Throws IllegalArgumentException naming the step when the caller's positivity test came back
 * false.
 */
package util.ranges;

class RangesBase {
   public static void checkStepIsPositive(boolean isPositive, Number step) {
      if (!isPositive) {
         throw new IllegalArgumentException("Step must be positive, was: " + step + ".");
      }
   }
}
