/*
 * Serializes the BasePool acquire and release calls on one private lock so several threads can
 * share a pool; release rejects a null instance before taking the lock.
 */
package util.pool;

import checks.Preconditions;

public class SynchronizedPool extends BasePool {
   private final Object lock = new Object();

   public SynchronizedPool(int maxPoolSize) {
      super(maxPoolSize);
   }

   @Override
   public Object acquire() {
      Object lock = this.lock;
      synchronized(lock) {
         return super.acquire();
      }
   }

   @Override
   public boolean release(Object instance) {
      Preconditions.checkNotNullParameter(instance, "instance");
      Object lock = this.lock;
      synchronized(lock) {
         boolean released = super.release(instance);
         return released;
      }
   }
}
