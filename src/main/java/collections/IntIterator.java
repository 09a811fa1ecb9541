/*
 * Iterator over ints: subclasses give nextInt and hasNext, next boxes nextInt. remove keeps
 * Iterator's default, which throws UnsupportedOperationException.
 */
package collections;

import java.util.Iterator;

public abstract class IntIterator implements Iterator<Integer> {
   public abstract int nextInt();

   @Override
   public final Integer next() {
      return nextInt();
   }
}
