/*
 * Extends Player and PowerControl with the rest of the reader's operations: boot loader, fast
 * inventory, antennas, relay and inputs, buzzer, factory reset, inventory, work mode, addresses and
 * trigger. Each back end's interface in this package extends it, so it is the full contract an
 * implementation supplies.
 */
package connection;

import java.util.List;

import entity.InventoryParam;
import entity.IpPort;

public interface UhfDevice extends Player, PowerControl {


    boolean jumpToBoot();

    int getFastInventoryMode();

    boolean setFastInventoryMode(boolean enable);

    boolean setAntennaStates(List antennas);

    boolean setRelay(byte relay);

    boolean beepOff();

    boolean beepOn();

    boolean factoryReset();

    byte[] getInputStatus();

    boolean getBeep();


    boolean startInventory(InventoryParam param);

    String getShortVersion();

    int getWorkMode();

    IpPort getDestIp();

    boolean setDestIp(IpPort address);

    IpPort getLocalIp();

    List getAntennaStates();

    int[] getTrigger();

    boolean setLocalIp(IpPort address);

    boolean setTrigger(int input, int workTime, int waitTime, int output);

    boolean setWorkMode(int mode);
}
