/*
 * Runs font-loading work off the caller's thread. It provides a single-thread pool whose thread
 * runs at a set OS priority, a fire-and-forget path that posts the result through the Handler from
 * MainThreadHandler.get(), and a blocking path that waits with a timeout. FontLoader uses both
 * paths, and may pass in its own executor.
 */
package font;

import android.os.Handler;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import util.pool.ResultCallback;

abstract class AsyncExecutors {

    /**
     * Runs the callable on the worker thread, then posts the result to the handler, so the
     * callback runs on the handler's thread and not on the worker.
     */
    private static class CallbackRunnable implements Runnable {
        private Callable callable;
        private ResultCallback callback;
        private Handler handler;

        CallbackRunnable(Handler handler2, Callable c, ResultCallback callback2) {
            this.callable = c;
            this.callback = callback2;
            this.handler = handler2;
        }

        public void run() {
            Object result = null;
            try {
                result = this.callable.call();
            }catch (Exception exm){
                // a failed call delivers null to the callback
            }
            final ResultCallback cb = this.callback;
            final Object value = result;
            // The captured locals carry the result and callback into the posted Runnable.
            this.handler.post(new Runnable() {
                public void run() {
                    cb.onResult(value);
                }
            });
        }
    }

    private static class PriorityThreadFactory implements ThreadFactory {
        private String threadName;
        private int priority;

        PriorityThreadFactory(String threadName2, int priority2) {
            this.threadName = threadName2;
            this.priority = priority2;
        }

        public Thread newThread(Runnable runnable) {
            return new PriorityThread(runnable, this.threadName, this.priority);
        }

        private static class PriorityThread extends Thread {
            private final int priority;

            PriorityThread(Runnable runnable, String name, int priority2) {
                super(runnable, name);
                this.priority = priority2;
            }

            public void run() {
                // The priority is set inside run, on the new thread itself, because the
                // one-argument setThreadPriority applies to the calling thread.
                android.os.Process.setThreadPriority(this.priority);
                super.run();
            }
        }
    }

    static ThreadPoolExecutor createThreadPool(String threadName, int threadPriority, int threadTimeoutMs) {
        PriorityThreadFactory threadFactory = new PriorityThreadFactory(threadName, threadPriority);
        // Core size 0, maximum 1 and an unbounded queue: tasks run one at a time on at most one
        // thread, which ends after threadTimeoutMs of idleness.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, (long) threadTimeoutMs, TimeUnit.MILLISECONDS, new LinkedBlockingDeque(), threadFactory);
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    static void executeAsync(Executor executor, Callable c, ResultCallback callback) {
        Handler newHandler = MainThreadHandler.get();
        executor.execute(new CallbackRunnable(newHandler, c, callback));
    }

    static Object awaitResult(ExecutorService executor, Callable c, int timeoutMs) throws InterruptedException {
        Future future = executor.submit(c);
        try {
            long j = (long) timeoutMs;
            // future.get blocks the caller for up to timeoutMs. On timeout the task is not
            // cancelled and keeps running on the pool.
            return future.get(j, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            // A failure thrown by the callable is rethrown unchecked, wrapping the
            // ExecutionException.
            throw new RuntimeException(e);
        } catch (InterruptedException e2) {
            throw e2;
        } catch (TimeoutException e3) {
            // a timeout is reported as an interruption
            throw new InterruptedException("timeout");
        }
    }
}
