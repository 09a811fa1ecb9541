/*
 * Holds the cancel logic. The masked overload may clear the cause, then re-enters through
 * JobCancel so it reaches the two-argument form.
 */
package jobs;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;

abstract class JobCancelKt {
    // Only looks up the job element of the context; the result is not used.
    public static final void cancel(CoroutineContext context, CancellationException cause) {
        context.get(JobKeys.KEY);
    }

    public static void cancel(CoroutineContext context, CancellationException cause, int mask, Object marker) {
        // Bit 0 of mask drops the cause: mask 1 or 3 passes null, mask 2 keeps it. The marker is
        // never read.
        if ((mask & 1) != 0) {
            cause = null;
        }

        JobCancel.cancel(context, cause);
    }
}
