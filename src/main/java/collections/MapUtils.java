/*
 * Map helpers.
 */
package collections;

import android.util.Pair;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class MapUtils {
   // Keys in the order of the pairs; when a key repeats, the last pair's value wins.
   public static <K, V> Map<K, V> toMap(Iterable<Pair<K, V>> pairs) {
      Map<K, V> map = new LinkedHashMap<K, V>();
      for(Pair<K, V> pair : pairs) {
         map.put(pair.first, pair.second);
      }
      return map;
   }

   // Shared and immutable: every change throws UnsupportedOperationException.
   public static <K, V> Map<K, V> emptyMap() {
      return Collections.emptyMap();
   }
}
