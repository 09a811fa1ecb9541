/*
 * List helpers.
 */
package collections;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ListUtils {
   // Pairs the elements of both by position and stops at the end of the shorter one.
   public static <T, R> List<Pair<T, R>> zip(Iterable<T> first, Iterable<R> second) {
      List<Pair<T, R>> pairs = new ArrayList<Pair<T, R>>();
      Iterator<T> a = first.iterator();
      Iterator<R> b = second.iterator();
      while(a.hasNext() && b.hasNext()) {
         pairs.add(new Pair<T, R>(a.next(), b.next()));
      }
      return pairs;
   }
}
