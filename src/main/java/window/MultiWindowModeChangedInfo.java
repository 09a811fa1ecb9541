/*
 * Immutable record of whether multi-window mode is on, optionally paired with the new
 * Configuration. Only the mode flag has a getter.
 */
package window;

import android.content.res.Configuration;

import kotlin.jvm.internal.Intrinsics;

public final class MultiWindowModeChangedInfo {
    private final boolean isInMultiWindowMode;
    /**
     * Not final because the two-argument constructor assigns it after chaining. It stays null with
     * the one-argument constructor.
     */
    private Configuration newConfig;

    public MultiWindowModeChangedInfo(boolean isInMultiWindowMode) {
        this.isInMultiWindowMode = isInMultiWindowMode;
    }

    public MultiWindowModeChangedInfo(boolean isInMultiWindowMode, Configuration newConfig) {
        this(isInMultiWindowMode);
        // Throws on a null config before assigning it.
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
        this.newConfig = newConfig;
    }

    public final boolean isInMultiWindowMode() {
        return this.isInMultiWindowMode;
    }
}
