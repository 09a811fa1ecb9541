/*
 * The reader's tag and settings operations, most of which report success as a boolean. State leaves
 * through two registration points: StateCallback receives the same SortableEntry type that
 * inventorySingleTag returns, and ConnectionStateListener reports connection changes. The tag
 * operations with a filter begin with the group (accessPwd, filterBank, filterPtr, filterCnt,
 * filterData) and then add their own trailing arguments.
 */
package connection;

import android.content.Context;

import entity.EpcTidUserMode;
import entity.Gen2Params;
import entity.SortableEntry;

public interface Player {
    void setInventoryCallback(StateCallback callback);

    void setConnectionStateListener(ConnectionStateListener listener);

    boolean setEpcAndTidMode();

    int getContinuousWave();

    boolean startUpgrade();

    boolean stopUpgrade();

    EpcTidUserMode getEpcTidUserMode();

    boolean setProtocol(int protocol);

    boolean setRFLink(int mode);

    boolean setTagFocus(boolean enable);

    String getVersion();

    boolean setEpcAndTidUserMode(int userPtr, int userLen);

    boolean init(Context context);

    /**
     * Returns the data read as a hex string rather than a success flag.
     */
    String readData(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData, int bank, int ptr, int cnt);

    String readData(String accessPwd, int bank, int ptr, int cnt);

    boolean lockMem(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData, String lockCode);

    boolean setFastId(boolean enable);

    boolean setFilter(int bank, int ptr, int cnt, String data);

    int getFrequencyMode();

    boolean setEpcMode();

    boolean stopInventory();

    boolean lockMem(String accessPwd, String lockCode);

    boolean killTag(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData);

    boolean killTag(String accessPwd);

    boolean jumpToApp();

    SortableEntry inventorySingleTag();

    /**
     * The bytes are passed as a whole array, and only a boolean outcome comes back.
     */
    boolean sendUpgradeData(byte[] data);

    boolean setFreHop(float frequency);

    int getRFLink();

    int getTemperature();

    boolean writeData(String accessPwd, int bank, int ptr, int cnt, String data);

    boolean setFrequencyMode(int mode);

    boolean setContinuousWave(int flag);

    boolean setGen2(Gen2Params params);

    Gen2Params getGen2();

    boolean writeData(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData, int bank, int ptr, int cnt, String data);

    boolean free();

}
