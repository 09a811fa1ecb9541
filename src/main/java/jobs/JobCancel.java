/*
 * Public entry points for cancelling through a CoroutineContext; both overloads forward their
 * arguments unchanged to the package-private JobCancelKt, which holds the actual logic.
 */
package jobs;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;

public abstract class JobCancel extends Object {
    public static final void cancel(CoroutineContext context, CancellationException cause) {
        JobCancelKt.cancel(context, cause);
    }

    public static void cancel(CoroutineContext context, CancellationException cause, int mask, Object marker) {
        JobCancelKt.cancel(context, cause, mask, marker);
    }
}
