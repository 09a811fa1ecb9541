/*
 * Ints from first to last by a non-zero step. last is the last element the step actually reaches
 * (1, 10 by 4 gives 1, 5, 9, so last is 9), which is where IntRangeIterator stops. The progression
 * is empty when the step points away from the end.
 */
package ranges;

import java.util.Iterator;

public class IntProgression implements Iterable<Integer> {
   public static final Companion Companion = new Companion();

   private final int first;
   private final int last;
   private final int step;

   public IntProgression(int start, int endInclusive, int step) {
      if(step == 0) throw new IllegalArgumentException("Step must be non-zero.");
      this.first = start;
      this.step = step;
      // Longs keep end - start and the negated step from overflowing; an empty progression keeps
      // endInclusive as its last.
      long end = endInclusive;
      if(step > 0 && start < endInclusive) {
         end -= (end - start) % step;
      } else if(step < 0 && start > endInclusive) {
         end += (start - end) % -(long) step;
      }
      this.last = (int) end;
   }

   public final int getFirst() {
      return first;
   }

   public final int getLast() {
      return last;
   }

   public boolean isEmpty() {
      return step > 0 ? first > last : first < last;
   }

   @Override
   public Iterator<Integer> iterator() {
      return new IntRangeIterator(first, last, step);
   }

   public static final class Companion {
      private Companion() {
      }

      // Same as the constructor: a step of 0 throws IllegalArgumentException.
      public IntProgression fromClosedRange(int rangeStart, int rangeEnd, int step) {
         return new IntProgression(rangeStart, rangeEnd, step);
      }
   }
}
