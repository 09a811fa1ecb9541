/*
 * Receives the result of work that finishes later, for example on another thread.
 */
package util.pool;

public interface ResultCallback {
   void onResult(Object result);
}
