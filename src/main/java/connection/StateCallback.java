/*
 * Receives each tag an inventory reports, as the same SortableEntry type that
 * Player.inventorySingleTag returns.
 */
package connection;

import entity.SortableEntry;

public interface StateCallback {
    void onTagRead(SortableEntry tag);

}
