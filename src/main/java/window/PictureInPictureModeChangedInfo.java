/*
 * Immutable record of whether picture-in-picture mode is on, optionally paired with the new
 * Configuration. Only the mode flag is exposed.
 */
package window;

import android.content.res.Configuration;

import kotlin.jvm.internal.Intrinsics;

public final class PictureInPictureModeChangedInfo {
    private final boolean inPictureInPictureMode;
    /**
     * Assigned only by the two-argument constructor after chaining, so it is null when the
     * one-argument form is used.
     */
    private Configuration newConfig;

    public PictureInPictureModeChangedInfo(boolean inPictureInPictureMode) {
        this.inPictureInPictureMode = inPictureInPictureMode;
    }

    public PictureInPictureModeChangedInfo(boolean inPictureInPictureMode, Configuration newConfig) {
        this(inPictureInPictureMode);
        // Rejects a null config by throwing before the field is set.
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
        this.newConfig = newConfig;
    }

    public final boolean isInPictureInPictureMode() {
        return this.inPictureInPictureMode;
    }
}
