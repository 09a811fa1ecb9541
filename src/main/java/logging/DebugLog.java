/*
 * Static logging through android.util.Log. The debug-level calls log only while the public
 * switch "enabled" is on; it is read on every call, so it can be changed at run time. Errors are
 * always logged. print, log, d and debug are synonyms, as are isEnabled and isDebugEnabled.
 */
package logging;

import android.util.Log;

public class DebugLog {
    public static boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDebugEnabled() {
        return isEnabled();
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void print(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
