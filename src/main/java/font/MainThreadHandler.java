/*
 * The Handler on which asynchronous font results are delivered: the main thread's.
 */
package font;

import android.os.Handler;
import android.os.Looper;

abstract class MainThreadHandler {
    static Handler get() {
        return new Handler(Looper.getMainLooper());
    }
}
