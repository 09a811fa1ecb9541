/*
 * Top-level player contract: status queries, setters and item operations, most of which report
 * success as a boolean. State leaves through two registration points. StateCallback receives the
 * same SortableEntry type that getSnapshot returns, and ConnectionStateListener reports connection
 * changes. Several operations begin with shared parameter groups, (i, o, g, epc) or (i, d, e, t),
 * and then add their own trailing arguments.
 */
package connection;

import android.content.Context;

import entity.EpcTidUserMode;
import entity.Gen2Params;
import entity.SortableEntry;

public interface Player {
    void setStateCallback(StateCallback callback);

    void addConnectionListener(ConnectionStateListener listener);

    boolean isPlaying();

    int getRepeatMode();

    boolean isConnected();

    boolean isReady();

    EpcTidUserMode getPlaybackInfo();

    boolean canPerform(int command);

    boolean isCommandAvailable(int setting);

    boolean setShuffleEnabled(boolean shuffleModeEnabled);

    String getStatusText();

    boolean setRange(int offset, int length);

    boolean bindService(Context context);

    /**
     * Returns the built string directly rather than a success flag. The wordLen, from and area
     * arguments follow the same leading group that buildKey takes.
     */
    String buildUri(String i, int o, int g, int epc, String tid, int wordLen, int from, int area);

    String buildKey(String i, int o, int g, int epc);

    boolean matchesFilter(String i, int o, int g, int epc, String tid, String uv);

    boolean setActive(boolean active);

    boolean updateItem(int d, int e, int t, String uv);

    int getCurrentIndex();

    boolean hasNext();

    boolean isEmpty();

    boolean checkPermission(String permission, String uids);

    boolean removeItem(String ant, int antId, int session, int q, String target);

    boolean removeByName(String name);

    boolean isStopped();

    SortableEntry getSnapshot();

    /**
     * The bytes are passed as a whole array, and only a boolean outcome comes back.
     */
    boolean writeData(byte[] data);

    boolean setVolume(float volume);

    int getQueueSize();

    int getPosition();

    boolean addItem(String i, int d, int e, int t, String uv);

    boolean hasTrack(int codecId);

    boolean isIndexValid(int option);

    /**
     * Pairs with getSettings; both exchange a Gen2Params object.
     */
    boolean registerObserver(Gen2Params state);

    Gen2Params getSettings();

    /**
     * Extends the addItem and updateItem group (i, d, e, t, uv) with word length, start, area and
     * a trailing string.
     */
    boolean updateMetadata(String i, int d, int e, int t, String uv, int wordLen, int from, int area, String touch);

    boolean free2();

}
