/*
 * Array helpers.
 */
package collections;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ArrayUtils {
   // A new list with the array's elements in order; later changes to either do not show in the other.
   public static <T> List<T> toList(T[] array) {
      return new ArrayList<T>(Arrays.asList(array));
   }
}
