/*
 * Keeps the latest Context and pushes it to every registered ContextListener. dispatchContext
 * stores the value and calls each listener, and addListener replays the stored value to a
 * newcomer. The set is copy-on-write, so dispatch iterates a snapshot and duplicate listeners are
 * ignored.
 */
package app.context;

import android.content.Context;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import checks.Preconditions;

public final class ContextDispatcher {
   private volatile Context context;
   private final Set listeners = new CopyOnWriteArraySet();

   // A listener added after a context is set receives the current context at once.
   public final void addListener(ContextListener listener) {
      Preconditions.checkNotNullParameter(listener, "listener");
      Context context = this.context;
      if (context != null) {
         listener.onContextChanged(context);
      }

      this.listeners.add(listener);
   }

   public final void clearContext() {
      // Only forgets the value; listeners are not notified and stay registered.
      this.context = null;
   }

   public final void dispatchContext(Context context) {
      Preconditions.checkNotNullParameter(context, "context");
      this.context = context;
      Iterator iterator = this.listeners.iterator();

      while(iterator.hasNext()) {
         ((ContextListener)iterator.next()).onContextChanged(context);
      }

   }
}
