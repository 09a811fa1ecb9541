/*
 * Single-method callback delivering a SortableEntry for updated state, the same type
 * Player.getSnapshot returns.
 */
package connection;

import entity.SortableEntry;

public interface StateCallback {
    void onStateUpdated(SortableEntry state);

}
