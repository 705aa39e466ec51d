/*
 * Iterates the characters of a progression from first to last by a signed step, stopping after
 * last; an empty progression yields nothing.
 */
package util.ranges;

import java.util.NoSuchElementException;

import kotlin.collections.CharIterator;
import kotlin.jvm.internal.Intrinsics;

public final class CharProgressionIterator extends CharIterator {
   private final int step;
   private final int end;
   private boolean hasNextValue;
   /**
    * Held as an int so adding a negative step is plain int arithmetic; it is cast back to char on
    * return.
    */
   private int next;

   public CharProgressionIterator(char first, char last, int step) {
      this.step = step;
      this.end = last;
      boolean hasNext = true;
      // Empty when the step points away from the last element
      if (step > 0 ? Intrinsics.compare(first, last) > 0 : Intrinsics.compare(first, last) < 0) {
         hasNext = false;
      }

      this.hasNextValue = hasNext;
      char start;
      if (this.hasNextValue) {
         start = first;
      } else {
         // An empty iterator parks next on end, so a call to nextChar takes the end branch and
         // throws instead of returning a value.
         start = last;
      }

      this.next = start;
   }

   @Override
   public boolean hasNext() {
      return this.hasNextValue;
   }

   @Override
   public char nextChar() {
      int value = this.next;
      // The end check needs last to be reached exactly by stepping from first; for 'a' to 'e' with
      // step 2 it returns 'a', 'c', then 'e', which clears hasNextValue.
      if (value != this.end) {
         this.next = this.step + value;
      } else {
         if (!this.hasNextValue) {
            throw new NoSuchElementException();
         }

         this.hasNextValue = false;
      }

      return (char) value;
   }
}
