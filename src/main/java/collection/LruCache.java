/*
 * Keeps at most maxSize entries; putting one more drops the least recently used (read or put)
 * entry. get and put are synchronized, so threads can share one cache.
 */
package collection;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache {
   private final LinkedHashMap map;

   public LruCache(final int maxSize) {
      // Access order: each get or put moves the entry to the end, so the eldest is the least
      // recently used.
      map = new LinkedHashMap(16, 0.75f, true) {
         @Override
         protected boolean removeEldestEntry(Map.Entry eldest) {
            return size() > maxSize;
         }
      };
   }

   // The value for key, or null when it is not cached.
   public synchronized Object get(Object key) {
      return map.get(key);
   }

   // Returns the value key had before, or null.
   public synchronized Object put(Object key, Object value) {
      return map.put(key, value);
   }
}
