/*
 * Base of the activity-result contracts: turns the result code and intent a finished activity
 * returns into the contract's result type.
 */
package app.contract;

import android.content.Intent;

public abstract class ResultContract<O> {
    public abstract O parseResult(int resultCode, Intent intent);
}
