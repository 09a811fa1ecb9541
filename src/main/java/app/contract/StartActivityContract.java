/*
 * parseResult puts the result code and intent straight into a new ActivityResult with no checks,
 * so a cancelled result or a null intent reaches the caller unchanged.
 */
package app.contract;

import android.content.Intent;

import androidx.activity.result.ActivityResult;

import runtime.ConstructorMarker;

/**
 * Wraps the result code and intent returned by a started activity into an {@link ActivityResult}.
 */
public final class StartActivityContract extends ResultContract {
    public static final Companion Companion = new Companion(null);

    @Override
    public ActivityResult parseResult(int resultCode, Intent intent) {
        return new ActivityResult(resultCode, intent);
    }

    public static final class Companion {
        public Companion(ConstructorMarker marker) {
            this();
        }

        private Companion() {}
    }
}
