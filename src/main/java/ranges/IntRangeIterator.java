/*
 * Yields start, start+step, and so on, and stops after returning the value equal to end; hasNext
 * just reports the more flag.
 */
package ranges;

import collections.IntIterator;

public final class IntRangeIterator extends IntIterator {
   private final int end;
   private final int step;
   private boolean more;
   private int next;
   public IntRangeIterator(int start, int end, int step) {
      this.step = step;
      this.end = end;
      // Empty when the step points away from end, e.g. start 5, end 3, step 1; then next is parked
      // at end and the first nextInt throws.
      boolean cond = step > 0 ? start <= end : start >= end;
      this.more = cond;
      this.next = more ? start : end;
   }
   @Override
   public int nextInt() {
      int value = next;
      if(value == end) {
         if(!more) throw new java.util.NoSuchElementException();
         more = false;
      } else next = value + step;
      return value;
   }
   @Override
   public boolean hasNext() {
      return more;
   }
}
