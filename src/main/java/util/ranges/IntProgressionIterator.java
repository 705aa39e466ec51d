/*
 * Iterates the ints of a progression from first to last by a signed step, ending after last is
 * returned.
 */
package util.ranges;

import kotlin.collections.IntIterator;

import java.util.NoSuchElementException;

public final class IntProgressionIterator extends IntIterator {
   private final int step;
   private final int end;
   private boolean hasNextValue;
   private int next;

   public IntProgressionIterator(int first, int last, int step) {
      this.step = step;
      this.end = last;
      boolean hasNext = true;
      // Empty when the step points away from the last element
      if (step > 0 ? first > last : first < last) {
         hasNext = false;
      }

      this.hasNextValue = hasNext;
      int start;
      if (this.hasNextValue) {
         start = first;
      } else {
         start = last;
      }

      this.next = start;
   }

   @Override
   public boolean hasNext() {
      return this.hasNextValue;
   }

   @Override
   public int nextInt() {
      int value = this.next;
      // For 10 to 4 by -3 this returns 10, 7, then 4; reaching end clears the flag instead of
      // stepping, so next never moves past last.
      if (value != this.end) {
         this.next = this.step + value;
      } else {
         // Only an empty or already drained iterator reaches this with the flag false.
         if (!this.hasNextValue) {
            throw new NoSuchElementException();
         }

         this.hasNextValue = false;
      }

      return value;
   }
}
