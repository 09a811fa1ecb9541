/*
 * Extends Player and TrackSource with lower-level operations: pause and run status, byte payloads,
 * inventory entries, bounds checks, and IpPort-based requests. Every listener interface in this
 * package extends it, so it is the full contract an implementation supplies.
 */
package connection;

import java.util.List;

import entity.InventoryParam;
import entity.IpPort;

public interface PlayerCore extends Player, TrackSource {


    boolean isPaused();

    int getOffset();

    boolean setRepeatEnabled(boolean paused);

    boolean setQueue(List pal);

    boolean handleByte(byte ant);

    boolean isSeekable();

    boolean isAvailable();

    boolean isRunning();

    byte[] getPayload();

    boolean isDirty();


    boolean addEntry(InventoryParam param);

    String getName();

    int getCount();

    /**
     * Requests and responses are both IpPort values. removeRequest and cancelRequest each take the
     * request to act on.
     */
    IpPort getRequest();

    boolean removeRequest(IpPort req);

    IpPort getResponse();

    List getEntries();

    int[] getIndices();

    boolean cancelRequest(IpPort req);

    /**
     * Takes start and end offsets plus start and end word lengths. isAllowed checks a single word
     * length.
     */
    boolean setBounds(int startOffset, int endOffset, int startWordsLen, int endWordsLength);

    boolean isAllowed(int wordsLength);
}
