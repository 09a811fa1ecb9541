/*
 * Holds the cancel logic. The masked overload may clear the cause, then re-enters through
 * JobCancel so it reaches the two-argument form.
 */
package jobs;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;

abstract class JobCancelKt {
    public static final void cancel(CoroutineContext context, CancellationException cause) {
        JobKeys job = (JobKeys) context.get(JobKeys.KEY);
        if (job != null) {
            job.cancel(cause);
        }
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
