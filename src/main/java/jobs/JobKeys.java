/*
 * Defines a coroutine-context element type and the single shared KEY used to look such an element
 * up in any CoroutineContext.
 */
package jobs;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;

public interface JobKeys extends CoroutineContext.Element {

    void cancel(CancellationException cause);

    public static final JobKeys.Key KEY = JobKeys.Key.INSTANCE;

    static final class Key implements CoroutineContext.Key {
        static final JobKeys.Key INSTANCE;

        static {
            JobKeys.Key instance = new JobKeys.Key();
            INSTANCE = instance;
        }

        private Key() {}
    }
}
