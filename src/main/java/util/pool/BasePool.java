/*
 * Fixed-size pool of reusable instances, not thread-safe (SynchronizedPool adds the lock). acquire
 * takes the most recently released instance, or null when the pool is empty; release keeps the
 * instance unless the pool is full (false) and throws IllegalStateException when that very
 * instance is already pooled.
 */
package util.pool;

public class BasePool {
   private final Object[] pool;
   private int poolSize;

   public BasePool(int maxPoolSize) {
      if (maxPoolSize <= 0) {
         throw new IllegalArgumentException("The max pool size must be > 0");
      }
      pool = new Object[maxPoolSize];
   }

   public Object acquire() {
      if (poolSize == 0) {
         return null;
      }
      poolSize--;
      Object instance = pool[poolSize];
      pool[poolSize] = null;
      return instance;
   }

   public boolean release(Object instance) {
      for (int i = 0; i < poolSize; i++) {
         if (pool[i] == instance) {
            throw new IllegalStateException("Already in the pool!");
         }
      }
      if (poolSize == pool.length) {
         return false;
      }
      pool[poolSize++] = instance;
      return true;
   }
}
