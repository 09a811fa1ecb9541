/*
 * Told by ContextDispatcher about the current Context.
 */
package app.context;

import android.content.Context;

public interface ContextListener {
   void onContextChanged(Context context);
}
