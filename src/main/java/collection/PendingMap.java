/*
 * Maps a key to the work waiting on it. Not synchronized: its users hold their own lock.
 */
package collection;

import java.util.HashMap;

public class PendingMap {
   private final HashMap map = new HashMap();

   public Object get(Object key) {
      return map.get(key);
   }

   public Object put(Object key, Object value) {
      return map.put(key, value);
   }

   public Object remove(Object key) {
      return map.remove(key);
   }
}
