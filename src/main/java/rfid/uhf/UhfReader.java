/*
 * Drives a UHF RFID reader module over a serial link, as one shared instance behind the UhfBase
 * interface. Almost every setting or query method builds a frame with ReaderCommands, sends it
 * through sendAndReceive, which writes the frame and waits for one reply packet, and then hands
 * the reply bytes back to ReaderCommands to parse into a boolean, number, string or entity.
 * Inventory works differently: beginInventory writes a start frame without waiting for a reply,
 * sets inventoryRunning and starts InventoryThread, which keeps pulling the last received packet,
 * parses it into a SortableEntry and passes it to the StateCallback. The expected order of calls
 * is: setUart to supply the device path, then init, then setInventoryCallback before
 * beginInventory, then stopInventory, and finally free, which also runs when the port reports
 * DISCONNECTED.
 */
package rfid.uhf;

import android.content.Context;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import connection.ConnectionState;
import connection.ConnectionStateListener;
import connection.ConnectionStatusListener;
import connection.SerialUhfDevice;
import connection.StateCallback;
import entity.AntennaResult;
import entity.EpcTidUserMode;
import entity.Gen2Params;
import entity.InventoryParam;
import entity.IpPort;
import entity.ReaderConfig;
import entity.SortableEntry;
import types.Antenna;
import net.valroza.SocketManager.HeartbeatSource;
import logging.DebugLog;
import serial.SerialPort;
import protocol.Protocol.Packet;
import uhf.UhfBase;
import util.HexUtils;

/**
 * Also acts as a SerialUhfDevice, which is the only place the serial device path is set before
 * init opens the port.
 */
public class UhfReader extends UhfBase implements SerialUhfDevice {

    /**
     * Created eagerly when the class loads, and the constructor is private, so every caller shares
     * this one port, its heartbeat and its inventory state.
     */
    private static UhfReader instance = new UhfReader();
    private String TAG3 = "RFIDWithUHFUrxUart2_qcom";
    /**
     * Read once when the instance is created, so enabling DebugLog later does not turn on the
     * messages gated by this flag; calls to DebugLog.print that are not gated still run.
     */
    private boolean debugEnabled = DebugLog.isEnabled();
    /**
     * Stays null until setUart supplies it. init passes it to SerialPort.open as it
     * stands.
     */
    private String devicePath = null;
    private SerialPort serialPort = new SerialPort();
    private ReaderCommands protocol = ReaderCommands.getInstance();
    /**
     * True from a successful start frame until stopInventory or free. The inventory thread reads
     * it to pick its polling interval, and the heartbeat source reports it as its ping-only flag.
     */
    private boolean inventoryRunning = false;
    /**
     * Receives every parsed inventory tag. It must be set before beginInventory, because the
     * inventory thread is only created when this is non-null.
     */
    private StateCallback inventoryCallback = null;
    /**
     * At most one instance exists at a time: startInventoryThread creates one only when this is
     * null, and stopInventoryThread clears it.
     */
    private InventoryThread inventoryThread = null;

    /**
     * Background poller that turns packets received during inventory into callbacks. It never
     * writes to the port; it only reads through readInventoryTag.
     */
    class InventoryThread extends Thread {

        /**
         * Written by stopThread on another thread and read on every loop pass. After it becomes
         * true, the loop exits once its current read or wait has finished.
         */
        boolean stopped = false;
        /**
         * Monitor for the timed waits, so stopThread can wake a sleeping poller at once with
         * notifyAll instead of letting it finish its wait.
         */
        Object lock = new Object();

        @Override
        public void run() {
            DebugLog.print(TAG3, "start InventoryThread!");
            // Runs until stopThread is called. Stopping inventory alone does not end this loop; it
            // only slows the polling down.
            while (!stopped) {
                SortableEntry info = readInventoryTag();
                // No packet is ready. Wait 10 ms between polls while inventory is running, and 200
                // ms otherwise, so an idle thread mostly sleeps.
                if (info == null) {
                    try {
                        synchronized (lock) {
                            if (isInventoryRunning()) {
                                lock.wait(10);
                            } else {
                                lock.wait(200);
                            }
                        }
                    } catch (InterruptedException e) {
                        // An interrupt only gets a stack trace; it does not end the loop. Only the
                        // stopped flag does that.
                        e.printStackTrace();
                    }
                } else {
                    // Read again for every tag, so a callback replaced with setInventoryCallback
                    // during inventory receives the later tags. A null callback drops them.
                    if (inventoryCallback != null) {
                        inventoryCallback.onTagRead(info);
                    }
                }
            }
            DebugLog.print(TAG3, "end InventoryThread!");
        }

        /**
         * Does not join the thread. The caller returns while run may still be handing over a final
         * tag.
         */
        public void stopThread() {
            DebugLog.print(TAG3, "InventoryThread stopThread begin");
            stopped = true;
            // The flag is set before notifyAll, so a poller woken from its wait sees stopped and
            // leaves the loop.
            synchronized (lock) {
                lock.notifyAll();
            }
            DebugLog.print(TAG3, "InventoryThread stopThread end");
        }
    }

    /**
     * Clears the reference right after signalling, so a later beginInventory may create a new
     * thread even while the old one is still finishing.
     */
    private void stopInventoryThread() {
        if (inventoryThread != null) {
            inventoryThread.stopThread();
            inventoryThread = null;
        }
    }

    public static UhfReader getInstance() {
        return instance;
    }

    /**
     * Wires the serial port to this reader. The heartbeat sends the same ping frame that
     * init uses to probe the module, and a DISCONNECTED status triggers the full teardown
     * in free.
     */
    private UhfReader() {
        serialPort.setHeartbeatSource(new HeartbeatSource() {
            @Override
            public byte[] getHeartbeatData() {
                return protocol.buildCommand2();
            }

            @Override
            public boolean isPingOnly() {
                // Reports inventoryRunning live on each call, so the port's heartbeat behaviour
                // follows inventory start and stop without being set again.
                return inventoryRunning;
            }
        });
        serialPort.setStatusListener(new ConnectionStatusListener() {
            @Override
            public void onStatusChanged(ConnectionState status) {
                if (debugEnabled) {
                    DebugLog.print(TAG3, "onStatusChanged ConnectionStatus=" + status);
                }
                // Other states are only logged. Only DISCONNECTED releases the inventory thread
                // and closes the port through free.
                if (status == ConnectionState.DISCONNECTED) {
                    free();
                }
            }
        });
    }

    /**
     * The whole message string is taken as the device path and replaces any earlier one. It only
     * has an effect on the next init that finds the port closed.
     */
    @Override
    public void setUart(String message) {
        devicePath = message;
    }

    public boolean isInventoryRunning() {
        return inventoryRunning;
    }

    /**
     * Default request path for every command method: no expected value (-1) and a 2000 ms timeout.
     * Only getVersion and init use different timeouts.
     */
    private Packet sendCommand(byte[] data) {
        return sendAndReceive(data, -1, 2000);
    }

    /**
     * Returns null when there is no port, when the port is closed, or when the write fails.
     * Otherwise it returns whatever the receiver yields, which may also be null. Callers treat
     * every null the same way, as failure.
     */
    private Packet sendAndReceive(byte[] data, int value, int timeout) {
        DebugLog.print(TAG3, "sendAndReceive begin");
        if (serialPort == null) {
            return null;
        }
        if (serialPort.isOpen() == false) {
            return null;
        }
        boolean ok = serialPort.write(data);
        // Pauses 10 ms after the write and before reading. This runs even when the write failed,
        // although that result is then discarded.
        SystemClock.sleep(10);
        if (ok) {
            // The expected reply length is the unsigned fifth byte of the outgoing frame plus one.
            // For example, if data[4] is 0x10 (16), the receiver is asked for 17 bytes. The frame
            // must therefore have at least five bytes, or the array index throws.
            int len = (data[4] & 0xff) + 1;
            DebugLog.print(TAG3, "sendAndReceive begin");
            Packet cmdInfo = serialPort.getReceiver().awaitPacket(len, timeout);
            DebugLog.print(TAG3, "sendAndReceive cmdInfo=" + cmdInfo);
            return cmdInfo;
        }
        return null;
    }

    /**
     * Non-blocking source for inventory data: it takes the most recent packet the receiver holds
     * rather than sending a request. Only the inventory thread calls it.
     */
    private Packet receiveResponse() {
        if (serialPort == null) {
            return null;
        }
        Packet info = serialPort.getReceiver().nextPacket();
        return info;
    }

    /**
     * Posts what=1 with a PendingCommand holding only the status to the inherited handler, so the
     * status reaches listeners on that handler's thread and not on the calling thread.
     */
    private void postStatus(ConnectionState status) {
        PendingCommand command = new PendingCommand(status, null);
        Message message = handler.obtainMessage(1, command);
        handler.sendMessage(message);
    }

    /**
     * Sends a query and returns true only when the parser accepts the reply. A missing port, a
     * closed port or a timeout all give false.
     */
    @Override
    public boolean startUpgrade() {
        if (serialPort == null) {
            return false;
        }
        byte[] cmd = protocol.buildCommand194();
        Packet cmdInfo = sendCommand(cmd);
        if (cmdInfo == null) {
            return false;
        }
        // cmdInfo.data is the raw reply payload. Whether it means connected is decided entirely by
        // ReaderCommands.
        return protocol.isUhfStartUpdateSuccess(cmdInfo.data);
    }

    @Override
    public int getContinuousWave() {
        if (serialPort == null) {
            return -1;
        }
        byte[] cmd = protocol.buildCommand38();
        Packet cmdInfo = sendCommand(cmd);
        if (cmdInfo == null) {
            return -1;
        }
        return protocol.isCWOn(cmdInfo.data);
    }

    /**
     * Same request and parse pattern as startUpgrade, but with its own query frame and reply check.
     */
    @Override
    public boolean factoryReset() {
        if (serialPort == null) {
            return false;
        }
        byte[] cmd = protocol.buildFactoryResetCommand();
        Packet cmdInfo = sendCommand(cmd);
        if (cmdInfo == null) {
            return false;
        }
        return protocol.isEnableResponse(cmdInfo.data);
    }

    /**
     * The mode value is passed to the frame builder unchecked. Success depends only on the reply
     * check.
     */
    @Override
    public boolean setWorkMode(int mode) {
        if (serialPort == null) {
            return false;
        }
        byte[] cmd = ReaderCommands.getInstance().buildSetModeCommand(mode);
        Packet cmdInfo = sendCommand(cmd);
        if (cmdInfo == null) {
            return false;
        }
        return ReaderCommands.getInstance().isLockResponse(cmdInfo.data);
    }

    /**
     * A null address is refused before anything is written, so the port sees no traffic.
     */
    @Override
    public boolean setLocalIp(IpPort ip) {
        if (serialPort == null) {
            return false;
        }
        if (ip == null) {
            return false;
        }
        byte[] cmd = ReaderCommands.getInstance().buildSetIpCommand(ip);
        Packet cmdInfo = sendCommand(cmd);
        if (cmdInfo == null) {
            return false;
        }
        return ReaderCommands.getInstance().isClearResponse(cmdInfo.data);
    }

    @Override
    public boolean setTrigger(int mode, int dhcpEnable, int dhcpTimeout, int autoConnect) {
        if (serialPort == null) {
            return false;
        }
        byte[] cmd = ReaderCommands.getInstance().buildSetNetworkCommand(mode, dhcpEnable, dhcpTimeout, autoConnect);
        Packet cmdInfo = sendCommand(cmd);
        if (cmdInfo == null) {
            return false;
        }
        return ReaderCommands.getInstance().isReadResponse(cmdInfo.data);
    }

    /**
     * Returns null with no port or no reply. Otherwise it returns whatever IpPort the parser
     * builds from the reply, which may itself be null.
     */
    @Override
    public IpPort getDestIp() {
        if (serialPort == null) {
            return null;
        }
        byte[] cmd = ReaderCommands.getInstance().queryIpPortCommand();
        Packet cmdInfo = sendCommand(cmd);
        if (cmdInfo == null) {
            return null;
        }
        return ReaderCommands.getInstance().parseServerAddress(cmdInfo.data);
    }

    /**
     * Same pattern as getIp, but with its own query frame and parser.
     */
    @Override
    public IpPort getLocalIp() {
        if (serialPort == null) {
            return null;
        }

        byte[] cmd = ReaderCommands.getInstance().queryAddressCommand();
        Packet cmdInfo = sendCommand(cmd);
        if (cmdInfo == null) {
            return null;
        }

        return ReaderCommands.getInstance().parseIpPortResponse(cmdInfo.data);
    }

    /**
     * -1 means no port or no reply. Any other value comes from parseFastInventoryMode.
     */
    @Override
    public int getFastInventoryMode() {
        if (serialPort == null) {
            return -1;
        }
        byte[] cmd = ReaderCommands.getInstance().buildCommand102();
        Packet cmdInfo = sendCommand(cmd);
        if (cmdInfo == null) {
            return -1;
        }
        return ReaderCommands.getInstance().parseFastInventoryMode(cmdInfo.data);
    }

    /**
     * The option byte follows the two fixed header bytes passed to buildThreeByteCommand.
     */
    @Override
    public boolean setRelay(byte option) {
        if (serialPort == null) {
            return false;
        }
        byte[] CMDSETOPTION = ReaderCommands.getInstance().buildThreeByteCommand((byte) 0x01, (byte) 0x01, option);
        Packet cmdInfo = sendCommand(CMDSETOPTION);
        if (cmdInfo == null) {
            return false;
        }
        return ReaderCommands.getInstance().isSetResponse(cmdInfo.data);
    }

    /**
     * -1 signals no port or no reply. Whether the parser can also return -1 for a bad reply is not
     * shown here, so -1 cannot be read as only a transport failure.
     */
    @Override
    public int getWorkMode() {
        if (serialPort == null) {
            return -1;
        }
        byte[] cmd = ReaderCommands.getInstance().queryWorkModeCommand();
        Packet cmdInfo = sendCommand(cmd);
        if (cmdInfo == null) {
            return -1;
        }
        return ReaderCommands.getInstance().parseIntValue(cmdInfo.data);
    }

    /**
     * The two groups of parameters, the access target and then the read area, go straight to
     * buildTagReadCommand. This method adds only the port check and the parse of the reply.
     */
    @Override
    public String readData(String epc, int mbMem, int wordOffset, int wordCount,
                              String pwd, int mbAccess, int startAddr, int dataLen) {
        if (serialPort == null) {
            return null;
        }
        byte[] cmd = protocol.buildCommand132(epc, mbMem, wordOffset, wordCount,
                pwd, mbAccess, startAddr, dataLen);
        Packet cmdInfo = sendCommand(cmd);
        if (cmdInfo == null) {
            return null;
        }
        return protocol.parseReadString(cmdInfo.data);
    }

    /**
     * A blank or non-hex epc returns null before anything is sent. Nothing else is validated here.
     */
    @Override
    public String readData(String epc, int memBank, int startAddr, int wordCount) {
        if (HexUtils.isBlank(epc)) {
            return null;
        }
        if (!HexUtils.isHex(epc)) {
            return null;
        }
        // Fixes the first group of readTagData parameters (1, 0, 0 and password "00") and maps
        // memBank, startAddr and wordCount onto its second group.
        return readData(epc, 1, 0, 0,
                "00", memBank, startAddr, wordCount);
    }

    /**
     * Passes every argument unchanged to buildWriteCommand. True only when isWriteOk accepts the
     * reply.
     */
    @Override
    public boolean writeData(String epcAccess, int mbMem, int wordOffset, int wordCount,
                                String epcTagToPwdAccess, int mbAccess, int startAddr,
                                int dataLen, String data) {
        if (serialPort == null) {
            return false;
        }
        byte[] cmd = protocol.buildCommand134(epcAccess, mbMem, wordOffset,
                wordCount, epcTagToPwdAccess, mbAccess, startAddr, dataLen, data);
        Packet cmdInfo = sendCommand(cmd);
        if (cmdInfo == null) {
            return false;
        }
        return protocol.isWriteSuccess(cmdInfo.data);
    }


    /**
     * Checks only that epcAccess and data are not blank. Address and length values pass through
     * unchecked.
     */
    @Override
    public boolean writeData(String epcAccess, int dwMemBank, int dwStartAddress,
                            int dwWriteLen, String data) {
        if (HexUtils.isBlank(epcAccess)) {
            return false;

        }
        if (HexUtils.isBlank(data)) {
            return false;
        }

        // Fixes mbMem=1, wordOffset=32, wordCount=0 and password "00", and maps the caller's bank,
        // address, length and data onto the access and data parameters.
        return writeData(epcAccess, 1,
                32, 0, "00",
                dwMemBank, dwStartAddress, dwWriteLen, data);
    }

    /**
     * The mask and password strings are passed unchecked to buildLockCommand.
     */
    @Override
    public boolean lockMem(String epcAccess, int dwMemBank, int ptrBit, int maskLen,
                            String mask, String pwd) {
        if (serialPort == null) {
            return false;
        }
        byte[] cmd = protocol.buildCommand136(epcAccess, dwMemBank, ptrBit, maskLen,
                mask, pwd);
        Packet cmdInfo = sendCommand(cmd);
        if (cmdInfo == null) {
            return false;
        }
        return protocol.isLockSuccess(cmdInfo.data);
    }

    /**
     * Both values go to lockData as validate returns them, without spaces and upper-cased.
     */
    @Override
    public boolean lockMem(String epcAccess, String key) {
        epcAccess = HexUtils.validate(epcAccess);
        key = HexUtils.validate(key);

        // Reuses lockData with bank 1, zero pointer and length, and an empty mask, passing key as
        // its last argument.
        return lockMem(epcAccess, 1, 0, 0, "", key);
    }

    @Override
    public boolean setTagFocus(boolean value) {
        // Send command and receive acknowledgment response
        if (serialPort == null) {
            return false;
        }
        byte[] commandData = protocol.buildCommand92(value ? 1 : 0);
        Packet cmdInfo = sendCommand(commandData);
        if (cmdInfo == null) {
            return false;
        }
        return protocol.isSetTagfocusSuccess(cmdInfo.data);
    }

    /**
     * The flag counts as set only when the parsed byte is exactly 1. Any other value, including a
     * failed parse, gives false.
     */
    @Override
    public boolean getBeep() {
        if (serialPort == null) {
            return false;
        }
        byte[] cmd = protocol.queryByteCommand();
        Packet cmdInfo = sendCommand(cmd);
        if (cmdInfo == null) {
            return false;
        }
        int flagValue = protocol.parseSingleByteValue(cmdInfo.data);
        return (flagValue == 1);
    }

    /**
     * Sends a query and returns the parsed entry, or null with no port or no reply.
     */
    @Override
    public SortableEntry inventorySingleTag() {
        if (serialPort == null) {
            return null;
        }
        byte[] cmd = protocol.buildCommand128();
        Packet cmdInfo = sendCommand(cmd);
        if (cmdInfo == null) {
            return null;
        }
        return protocol.parseReadData(cmdInfo.data);
    }

    /**
     * Same frame builder as enableTagFocus with false. Both methods check the reply with isAckOk.
     */
    @Override
    public boolean beepOff() {
        if (serialPort == null) {
            return false;
        }
        byte[] cmd = protocol.buildSetFlagCommand(false);
        Packet cmdInfo = sendCommand(cmd);
        if (cmdInfo == null) {
            return false;
        }
        return protocol.isAckOk(cmdInfo.data);
    }

    /**
     * Mirror of disableTagFocus with true.
     */
    @Override
    public boolean beepOn() {
        if (serialPort == null) {
            return false;
        }
        byte[] cmd = protocol.buildSetFlagCommand(true);
        Packet cmdInfo = sendCommand(cmd);
        if (cmdInfo == null) {
            return false;
        }
        return protocol.isAckOk(cmdInfo.data);
    }

    /**
     * Synchronized like the inventory start and stop methods, so the finish cannot interleave with
     * them on this instance.
     */
    @Override
    public synchronized boolean stopUpgrade() {
        if (serialPort == null) {
            return false;
        }
        byte[] cmd = protocol.buildCommand198();
        Packet cmdInfo = sendCommand(cmd);
        if (cmdInfo == null) {
            return false;
        }
        return protocol.isUhfStopUpdateSuccess(cmdInfo.data);
    }

    /**
     * Sends buildCommand192 with 0. jumpToApp sends the same frame with 1, and both check the
     * reply with isUhfJump2BootSuccess.
     */
    @Override
    public boolean jumpToBoot() {
        if (serialPort == null) {
            return false;
        }
        byte[] CMDSETSESSION = protocol.buildCommand192((char) 0);
        Packet cmdInfo = sendCommand(CMDSETSESSION);
        if (cmdInfo == null) {
            return false;
        }
        return protocol.isUhfJump2BootSuccess(cmdInfo.data);
    }

    @Override
    public boolean jumpToApp() {
        if (serialPort == null) {
            return false;
        }
        byte[] CMDSETSESSION = protocol.buildCommand192((char) 1);
        Packet cmdInfo = sendCommand(CMDSETSESSION);
        if (cmdInfo == null) {
            return false;
        }
        return protocol.isUhfJump2BootSuccess(cmdInfo.data);
    }

    /**
     * Returns the bytes extracted by parseTwoByteResponse, or null with no port or no reply.
     */
    @Override
    public byte[] getInputStatus() {
        if (serialPort == null) {
            return null;
        }
        byte[] cmd = ReaderCommands.getInstance().queryDataCommand();
        Packet cmdInfo = sendCommand(cmd);
        if (cmdInfo == null) {
            return null;
        }
        return ReaderCommands.getInstance().parseTwoByteResponse(cmdInfo.data);
    }

    /**
     * buffer must be non-null, because its length is read before any copy.
     */
    @Override
    public boolean sendUpgradeData(byte[] buffer) {
        if (serialPort == null) {
            return false;
        }
        // The payload is always padded or truncated to 64 bytes
        byte[] cmd = new byte[64];
        // Copies min(buffer.length, 64) bytes. For example, a 10-byte buffer fills bytes 0 to 9
        // and leaves 10 to 63 as zero, while a 100-byte buffer contributes only its first 64
        // bytes.
        if (buffer.length < 64) {
            for (int i = 0; i < buffer.length; i++) {
                cmd[i] = buffer[i];
            }
        } else {
            for (int i = 0; i < 64; i++) {
                cmd[i] = buffer[i];
            }
        }
        // The fixed 64-byte block is wrapped into a frame here, so the frame length never depends
        // on the caller's buffer size.
        cmd = protocol.buildCommand196Padded(cmd);
        Packet info = sendCommand(cmd);
        if (info == null) {
            return false;
        }
        return protocol.isUhfUpdatingSuccess(info.data);
    }

    @Override
    public boolean setPower(Antenna ant, int power) {
        // Log the setPower action
        DebugLog.print(TAG3, "setPower");

        // Check if the serial port is initialized
        if (serialPort == null) {
            return false;
        }

        // Check for invalid parameters
        if (ant == null) {
            return false;
        }
        // Clamp power to the range 1..30
        if (power > 30) {
            power = 30;
        }
        // For example, 45 is sent as 30, 0 and negative values as 1, and 17 unchanged. The reply
        // check only runs after this clamping.
        if (power < 1) {
            power = 1;
        }

        // Send a command to set power and receive a response
        Packet cmdInfo = sendCommand(protocol.buildCommand16(ant.getValue(), power));

        if (cmdInfo == null) {
            return false;
        }
        // Log the result of setting power
        boolean result = protocol.isSetPowerSuccess(cmdInfo.data);
        // Goes to standard output regardless of the debug flag, and prints the success value under
        // the label "err".
        System.out.println("setPower() err :" + result);
        return result;
    }

    /**
     * Sends buildCommand84 and reads the reply with parseRFLink. -1 means no port or
     * no reply.
     */
    @Override
    public int getRFLink() {
        // Send a command to query the RF link and receive a response
        if (serialPort == null) {
            return -1;
        }
        byte[] cmd = protocol.buildCommand84();
        Packet cmdInfo = sendCommand(cmd);

        if (cmdInfo == null) {
            return -1;
        }
        // Parse the response to obtain the RF link profile
        return protocol.parseRFLink(cmdInfo.data);
    }

    @Override
    public boolean setFreHop(float threshold) {
        // Send a command to set the threshold and receive an acknowledgment response
        if (serialPort == null) {
            return false;
        }
        // The threshold is scaled by 1000 and truncated toward zero. For example, 0.5 becomes 500
        // and 1.2345 becomes 1234. Large values can overflow int, because the cast saturates at
        // Integer.MAX_VALUE.
        int value = (int) (threshold * 1000);
        byte[] cmd = protocol.buildCommand20(value);
        Packet cmdInfo = sendCommand(cmd);
        if (cmdInfo == null) {
            return false;
        }
        return protocol.isSetJumpFrequencySuccess(cmdInfo.data);
    }

    /**
     * Returns the int array from parseFourFieldResponse, or null with no port or no reply.
     */
    @Override
    public int[] getTrigger() {
        if (serialPort == null) {
            return null;
        }
        byte[] cmd = ReaderCommands.getInstance().queryRegionCommand();
        Packet cmdInfo = sendCommand(cmd);
        if (cmdInfo == null) {
            return null;
        }
        return ReaderCommands.getInstance().parseFourFieldResponse(cmdInfo.data);
    }


    /**
     * -1 means no port or no reply. parseTemperature supplies every other value.
     */
    @Override
    public int getTemperature() {
        // Send a command to query temperature and receive a response
        if (serialPort == null) {
            return -1;
        }

        byte[] data = protocol.buildCommand52();
        Packet cmdInfo = sendCommand(data);
        if (cmdInfo == null) {
            return -1;
        }
        return protocol.parseTemperature(cmdInfo.data);
    }

    /**
     * The profile value goes to the builder unchecked. The result is whatever isRfLinkSetOk
     * decides.
     */
    @Override
    public boolean setRFLink(int profile) {
        // Send a command to set the RF link profile and receive a response
        if (serialPort == null) {
            return false;
        }
        byte[] cmd = protocol.buildCommand82(profile);
        Packet cmdInfo = sendCommand(cmd);
        if (cmdInfo == null) {
            return false;
        }
        return protocol.isSetRFLinkSuccess(cmdInfo.data);
    }

    /**
     * Logs the parsed result before returning it, so failures show up in the debug log too.
     */
    @Override
    public boolean setProtocol(int protocolType) {
        if (serialPort == null) {
            return false;
        }
        byte[] cmd = protocol.buildCommand6(protocolType);
        Packet cmdInfo = sendCommand(cmd);
        if (cmdInfo == null) {
            return false;
        }
        boolean result = protocol.isSuccessResponse(cmdInfo.data);
        DebugLog.print(TAG3, "setProtocol()   result:" + result);
        return result;
    }

    /**
     * The only caller of sendAndReceive with a 3000 ms timeout; the other commands get 2000 ms
     * through sendCommand. It reuses the ping frame and parses its reply as text.
     */
    @Override
    public String getVersion() {
        if (serialPort == null) {
            return null;
        }
        byte[] status = protocol.buildCommand2();
        Packet cmdInfo = sendAndReceive(status, -1, 3000);
        if (cmdInfo == null) {
            return null;
        }
        return protocol.formatVersion(cmdInfo.data);
    }

    /**
     * Sends buildGetVersionCommand and returns the parsed version string. null means no port, no
     * reply, or whatever parseVersion returns.
     */
    @Override
    public String getShortVersion() {
        // Send a command to get version and receive a response
        if (serialPort == null) {
            return null;
        }
        byte[] cmd = protocol.buildCommand2();
        Packet cmdInfo = sendCommand(cmd);
        if (cmdInfo == null) {
            return null;
        }
        String vesionString = protocol.parseVersion(cmdInfo.data);
        if (debugEnabled == true) {
            DebugLog.print(TAG3, "getVersion() vesionString:" + vesionString);
        }
        return vesionString;
    }

    /**
     * There is no port check before sending. sendCommand still returns null when the port is
     * absent or closed, so the method then returns null.
     */
    @Override
    public EpcTidUserMode getEpcTidUserMode() {
        DebugLog.print(TAG3, "getEPCAndTIDUserMode");
        // Send a command to get EPC TID and user mode and receive a response
        byte[] cmd = protocol.buildCommand114((char) 0, (char) 0);
        Packet cmdInfo = sendCommand(cmd);
        if (cmdInfo == null) {
            return null;
        }

        // The first parsed byte is the mode. Offset and length follow only when the mode is 2.
        byte[] tmpDt = protocol.parseEpcTidModeData(cmdInfo.data);
        if (tmpDt == null) {
            return null;
        }

        EpcTidUserMode.Builder builder = new EpcTidUserMode.Builder();
        builder.setMode(tmpDt[0]);

        // Offset and length are read as unsigned, so 0xFF gives 255 and not -1. The parsed array
        // must then have at least three bytes. For any other mode the builder is left with its
        // default offset and length.
        if (tmpDt[0] == 2) {
            int offset = (int) (tmpDt[1] & 0xFF);
            int length = (int) (tmpDt[2] & 0xFF);
            builder.setOffset(offset);
            builder.setLength(length);
        }

        return builder.build();
    }


    /**
     * Returns the raw List from parseAntennaList unchanged, or null with no port or no reply.
     */
    @Override
    public List getPowers() {
        if (serialPort == null) {
            return null;
        }
        byte[] cmd = protocol.buildCommand18();
        Packet cmdInfo = sendCommand(cmd);
        if (cmdInfo == null) {
            return null;
        }

        return protocol.parseInventoryList(cmdInfo.data);
    }

    /**
     * Decodes a 16-bit enable mask. data[1] holds ANT1 to ANT8 and data[0] holds ANT9 to ANT16,
     * with the lowest bit for the lowest number in each byte.
     */
    @Override
    public List getAntennaStates() {
        // Send a command to get antennas and receive a response
        if (serialPort == null) {
            return null;
        }
        byte[] cmd = protocol.queryAntennaCommand();
        Packet cmdInfo = sendCommand(cmd);
        if (cmdInfo == null) {
            return null;
        }

        // Fewer than two validated bytes returns null, so the two index reads below never go out
        // of range.
        byte[] data = protocol.validResponse(cmdInfo.data);
        if (data == null || data.length < 2) {
            return null;
        }

        // Always returns 16 entries in order ANT1 to ANT16, one per bit, whether that bit is set
        // or clear.
        List<AntennaResult> list = new ArrayList<AntennaResult>();
        // The byte is sign-extended to int before masking, which does not change the result for
        // masks from 1 to 128. For example, data[1]=0x05 enables ANT1 and ANT3 and leaves ANT2
        // disabled.
        list.add(new AntennaResult(Antenna.ANT1, (data[1] & (int) 1) == 1));
        list.add(new AntennaResult(Antenna.ANT2, (data[1] & (int) 2) == 2));
        list.add(new AntennaResult(Antenna.ANT3, (data[1] & (int) 4) == 4));
        list.add(new AntennaResult(Antenna.ANT4, (data[1] & (int) 8) == 8));
        list.add(new AntennaResult(Antenna.ANT5, (data[1] & (int) 16) == 16));
        list.add(new AntennaResult(Antenna.ANT6, (data[1] & (int) 32) == 32));
        list.add(new AntennaResult(Antenna.ANT7, (data[1] & (int) 64) == 64));
        list.add(new AntennaResult(Antenna.ANT8, (data[1] & (int) 128) == 128));

        // The first byte covers the upper eight antennas. For example, data[0]=0x01 enables ANT9
        // only.
        list.add(new AntennaResult(Antenna.ANT9, (data[0] & (int) 1) == 1));
        list.add(new AntennaResult(Antenna.ANT10, (data[0] & (int) 2) == 2));
        list.add(new AntennaResult(Antenna.ANT11, (data[0] & (int) 4) == 4));
        list.add(new AntennaResult(Antenna.ANT12, (data[0] & (int) 8) == 8));
        list.add(new AntennaResult(Antenna.ANT13, (data[0] & (int) 16) == 16));
        list.add(new AntennaResult(Antenna.ANT14, (data[0] & (int) 32) == 32));
        list.add(new AntennaResult(Antenna.ANT15, (data[0] & (int) 64) == 64));
        list.add(new AntennaResult(Antenna.ANT16, (data[0] & (int) 128) == 128));
        return list;
    }

    /**
     * Works as a partial update: antennas missing from the argument keep the state the reader
     * currently reports, because the new mask is built from a fresh getAntennas result.
     */
    @Override
    public boolean setAntennaStates(List antennas) {
        if (serialPort == null) {
            return false;
        }
        if (antennas == null) {
            return false;
        }

        // More than 16 entries are refused, although duplicates within 16 are accepted. With
        // duplicates, the later entry in the list wins, because the inner loop overwrites the
        // earlier one.
        if (antennas.size() > 16) {
            return false;
        }

        // Mask in the same layout that getAntennas decodes: ant[1] for ANT1 to ANT8 and ant[0] for
        // ANT9 to ANT16.
        byte[] ant = new byte[2];
        // A failed read-back aborts the whole update before anything is written, so the reader's
        // antennas stay as they were.
        List list = getAntennaStates();
        if (list == null) {
            DebugLog.print(TAG3, "getANT fail");
            return false;
        }

        // Apply the requested enabled states to the reader's current antenna list
        for (int i = 0; i < list.size(); i++) {
            // Matches by enum identity. Entries must be AntennaResult, or the casts throw
            // ClassCastException.
            for (int k = 0; k < antennas.size(); k++) {
                if (((AntennaResult) list.get(i)).getAntenna() == ((AntennaResult) antennas.get(k)).getAntenna()) {
                    ((AntennaResult) list.get(i)).setEnabled(((AntennaResult) antennas.get(k)).isEnabled());
                }
            }
        }

        // Only enabled antennas set a bit, so every disabled one is zero in the mask. For example,
        // ANT1, ANT2 and ANT9 enabled gives ant[1]=0x03 and ant[0]=0x01.
        for (int L = 0; L < list.size(); L++) {
            DebugLog.print(TAG3, ((AntennaResult) list.get(L)).getAntenna() + " :" + ((AntennaResult) list.get(L)).isEnabled());
            if (((AntennaResult) list.get(L)).isEnabled() == true) {

                if (((AntennaResult) list.get(L)).getAntenna() == Antenna.ANT1) {
                    ant[1] = (byte) (ant[1] | (char) 1);
                } else if (((AntennaResult) list.get(L)).getAntenna() == Antenna.ANT2) {
                    ant[1] = (byte) (ant[1] | (char) 2);
                } else if (((AntennaResult) list.get(L)).getAntenna() == Antenna.ANT3) {
                    ant[1] = (byte) (ant[1] | (char) 4);
                } else if (((AntennaResult) list.get(L)).getAntenna() == Antenna.ANT4) {
                    ant[1] = (byte) (ant[1] | (char) 8);
                } else if (((AntennaResult) list.get(L)).getAntenna() == Antenna.ANT5) {
                    ant[1] = (byte) (ant[1] | (char) 16);
                } else if (((AntennaResult) list.get(L)).getAntenna() == Antenna.ANT6) {
                    ant[1] = (byte) (ant[1] | (char) 32);
                } else if (((AntennaResult) list.get(L)).getAntenna() == Antenna.ANT7) {
                    ant[1] = (byte) (ant[1] | (char) 64);
                } else if (((AntennaResult) list.get(L)).getAntenna() == Antenna.ANT8) {
                    ant[1] = (byte) (ant[1] | (char) 128);
                } else if (((AntennaResult) list.get(L)).getAntenna() == Antenna.ANT9) {
                    ant[0] = (byte) (ant[0] | (char) 1);
                } else if (((AntennaResult) list.get(L)).getAntenna() == Antenna.ANT10) {
                    ant[0] = (byte) (ant[0] | (char) 2);
                } else if (((AntennaResult) list.get(L)).getAntenna() == Antenna.ANT11) {
                    ant[0] = (byte) (ant[0] | (char) 4);
                } else if (((AntennaResult) list.get(L)).getAntenna() == Antenna.ANT12) {
                    ant[0] = (byte) (ant[0] | (char) 8);
                } else if (((AntennaResult) list.get(L)).getAntenna() == Antenna.ANT13) {
                    ant[0] = (byte) (ant[0] | (char) 16);
                } else if (((AntennaResult) list.get(L)).getAntenna() == Antenna.ANT14) {
                    ant[0] = (byte) (ant[0] | (char) 32);
                } else if (((AntennaResult) list.get(L)).getAntenna() == Antenna.ANT15) {
                    ant[0] = (byte) (ant[0] | (char) 64);
                } else if (((AntennaResult) list.get(L)).getAntenna() == Antenna.ANT16) {
                    ant[0] = (byte) (ant[0] | (char) 128);
                }


            }
        }

        // The merged two-byte mask goes out as one frame, so all 16 antenna states are rewritten
        // together.
        byte[] cmd = protocol.buildCharCommand((char) 1, ant);
        Packet cmdInfo = sendCommand(cmd);
        if (cmdInfo == null) {
            return false;
        }
        return protocol.isAckResponse(cmdInfo.data);
    }

    /**
     * Sends region and channel values unchecked. The result depends on isRangeSetOk.
     */
    @Override
    public boolean setEpcAndTidUserMode(int regionType, int channelIndex) {
        if (serialPort == null) {
            return false;
        }
        byte[] cmd = protocol.buildCommand112Params(regionType, channelIndex);
        Packet cmdInfo = sendCommand(cmd);
        if (cmdInfo == null) {
            return false;
        }
        return protocol.isSetEpcTidUserModeResult(cmdInfo.data);
    }

    @Override
    public int getFrequencyMode() {
        if (serialPort == null) {
            return -1;
        }
        byte[] cmd = protocol.buildCommand46();
        Packet cmdInfo = sendCommand(cmd);
        if (cmdInfo == null) {
            return -1;
        }
        // The parsed byte is masked on return, so a code above 127 such as 0x80 stays positive.
        byte result = protocol.isFrequencyModeValid(cmdInfo.data);
        DebugLog.print(TAG3, "getFrequencyMode() result :" + result);
        return result & 0xFF;
    }


    /**
     * The type is passed straight to the frame builder. The result is logged before it is
     * returned.
     */
    @Override
    public boolean setFrequencyMode(int type) {
        if (serialPort == null) {
            return false;
        }
        byte[] cmd = protocol.buildCommand44(type);
        Packet cmdInfo = sendCommand(cmd);
        if (cmdInfo == null) {
            return false;
        }
        boolean result = protocol.isSetFrequencyModeSuccess(cmdInfo.data);
        // Log the result of the frequency mode setting
        DebugLog.print(TAG3, "setFrequencyMode()" + "  result :" + result);

        // Return the result of the operation
        return result;
    }

    @Override
    public boolean setContinuousWave(int index) {
        if (serialPort == null) {
            return false;
        }
        byte[] cmd = protocol.buildCommand36((char) index);
        Packet cmdInfo = sendCommand(cmd);
        if (cmdInfo == null) {
            return false;
        }
        return protocol.isSetCWSuccess(cmdInfo.data);
    }

    /**
     * true maps to flag 1 and false to 0. The flag is computed before the port check but is not
     * used when the port is missing.
     */
    @Override
    public boolean setFastId(boolean value) {

        byte flag = 0;
        if (value == true) {
            flag = (byte) (char) 1;
        }
        if (serialPort == null) {
            return false;
        }

        byte[] cmd = protocol.buildCommand96((char) flag);
        Packet cmdInfo = sendCommand(cmd);
        if (cmdInfo == null) {
            return false;
        }
        return protocol.isFastIdSuccess(cmdInfo.data);

    }

    /**
     * dwMemBank is narrowed to char for the builder. Values outside 0 to 65535 wrap around.
     */
    @Override
    public boolean setFilter(int dwMemBank, int dwStartAddr, int dwLen, String dwPatn) {

        if (serialPort == null) {
            return false;
        }


        byte[] cmd = protocol.buildCommand110((char) dwMemBank, dwStartAddr, dwLen, dwPatn);
        Packet cmdInfo = sendCommand(cmd);
        if (cmdInfo == null) {
            return false;
        }
        return protocol.isSetFilterSuccess(cmdInfo.data);
    }

    /**
     * Every argument is forwarded unchecked to buildRemoveFilterCommand. The reply is checked with
     * isRemoveOk.
     */
    @Override
    public boolean killTag(String epc, int idx, int dwMemBank, int dwStartAddr,
                                String dwPatn) {
        // Send a command to remove a specified filter and receive an acknowledgment response
        if (serialPort == null) {
            return false;
        }
        byte[] cmd = protocol.buildCommand138(epc, idx, dwMemBank, dwStartAddr,
                dwPatn);

        Packet cmdInfo = sendCommand(cmd);
        if (cmdInfo == null) {
            return false;
        }
        return protocol.isKillSuccess(cmdInfo.data);
    }

    /**
     * Passes name as the epc argument, with index 0, bank 0, address 0 and pattern "00".
     */
    @Override
    public boolean killTag(String name) {
        // Remove a filter by its EPC string with default parameters
        return killTag(name, 0, 0, 0, "00");
    }

    /**
     * Sets the EPC-only data mode. True only when isSetEpcTidUserModeResult accepts the reply.
     */
    @Override
    public boolean setEpcMode() {
        if (serialPort == null) {
            return false;
        }
        byte[] cmd = protocol.buildCommand112Reset();
        Packet cmdInfo = sendCommand(cmd);
        if (cmdInfo == null) {
            return false;
        }
        return protocol.isSetEpcTidUserModeResult(cmdInfo.data);

    }

    /**
     * Expects at least 14 parsed bytes. The debug string and the field mapping below both read
     * indices 0 to 13.
     */
    @Override
    public Gen2Params getGen2() {
        if (serialPort == null) {
            return null;
        }
        byte[] cmd = protocol.buildCommand34();
        Packet cmdInfo = sendCommand(cmd);
        if (cmdInfo == null) {
            return null;
        }
        byte[] data = protocol.parseQueryParams(cmdInfo.data);
        if (data == null) {
            return null;
        }

        // The inner check repeats the outer one. The string is only built when DebugLog is enabled
        // at the moment of the call.
        if (DebugLog.isEnabled()) {
            StringBuilder dbdata = new StringBuilder();
            dbdata.append("target data[0]=" + data[0])
                    .append(",action data[1]=" + data[1])
                    .append(",t data[2]=" + data[2])
                    .append(",q data[3]=" + data[3])
                    .append(",startQ data[4]=" + data[4])
                    .append(",minQ data[5]=" + data[5])
                    .append(",maxQ data[6]=" + data[6])
                    .append(",dr data[7]=" + data[7])
                    .append(",coding data[8]=" + data[8])
                    .append(", p data[9]=" + data[9])
                    .append(",Sel data[10]=" + data[10])
                    .append(",Session data[11]=" + data[11])
                    .append(",g data[12]=" + data[12])
                    .append(",linkFrequency data[13]=" + data[13]);
            if (DebugLog.isEnabled()) {
                Log.d(TAG3, dbdata.toString());
            }
        }

        // Converts to chars before the int casts, so how each byte maps to a value is decided by
        // HexUtils.bytesToChars.
        char[] values = HexUtils.bytesToChars(data, data.length);

        Gen2Params gen2Config = new Gen2Params();
        gen2Config.setTarget((int) values[0]);
        gen2Config.setAction((int) values[1]);
        gen2Config.setT((int) values[2]);
        gen2Config.setQ((int) values[3]);
        gen2Config.setStartQ((int) values[4]);
        gen2Config.setMinQ((int) values[5]);
        gen2Config.setMaxQ((int) values[6]);
        gen2Config.setDr((int) values[7]);
        gen2Config.setCoding((int) values[8]);
        gen2Config.setP((int) values[9]);
        gen2Config.setSel((int) values[10]);
        gen2Config.setSession((int) values[11]);
        gen2Config.setG((int) values[12]);
        // Passed as a char with no int cast, unlike the other fields. The setter's parameter type
        // determines how it is stored.
        gen2Config.setLinkFrequency(values[13]);

        return gen2Config;
    }

    /**
     * info must be non-null, because every getter is called before the port check.
     */
    @Override
    public boolean setGen2(Gen2Params info) {

        // Each parameter is narrowed to char for the frame builder, so a value outside 0 to 65535
        // wraps silently.
        final char target = (char) info.getTarget();
        final char action = (char) info.getAction();
        final char t = (char) info.getT();
        final char q = (char) info.getQ();
        final char startQ = (char) info.getStartQ();
        final char minQ = (char) info.getMinQ();
        final char maxQ = (char) info.getMaxQ();
        final char dr = (char) info.getDr();
        final char coding = (char) info.getCoding();
        final char p = (char) info.getP();
        final char sel = (char) info.getSel();
        final char session = (char) info.getSession();
        final char g = (char) info.getG();
        final char linkFrequency = (char) info.getLinkFrequency();

        if (serialPort == null) {
            return false;
        }

        // All fourteen fields go out in one frame, in the same order getGen2 reads them back.
        byte[] cmd = protocol.buildCommand32(target, action, t, q, startQ,
                minQ, maxQ, dr, coding, p, sel, session, g,
                linkFrequency);
        Packet cmdInfo = sendCommand(cmd);
        if (cmdInfo == null) {
            return false;
        }
        return protocol.isSuccessResponse(cmdInfo.data);
    }

    /**
     * A null address is refused before anything is written.
     */
    @Override
    public boolean setDestIp(IpPort address) {

        if (serialPort == null) {
            return false;
        }
        if (address == null) {
            return false;
        }
        byte[] cmd = protocol.buildSetServerCommand(address);
        Packet cmdInfo = sendCommand(cmd);
        if (cmdInfo == null) {
            return false;
        }
        return protocol.isWriteResponse(cmdInfo.data);
    }

    /**
     * Sends nothing. It consumes whatever packet the receiver last holds and parses it with the
     * param stored by the last successful beginInventory. It returns null when no packet is
     * waiting.
     */
    public SortableEntry readInventoryTag() {
        if (serialPort == null) {
            return null;
        }
        Packet cmdInfo = receiveResponse();
        if (cmdInfo != null) {
            // A new enabled ReaderConfig is built for every packet, so a later beginInventory
            // changes how the following packets are parsed.
            ReaderConfig params = new ReaderConfig();
            params.setEnabled(true);
            params.setInventoryParam(listener);
            return protocol.parseTagData(cmdInfo, params);
        } else {
            return null;
        }
    }

    /**
     * The start frame depends only on the options. It carries two mode bytes, first and second,
     * chosen from the options' enabled and extended flags.
     */
    @Override
    public synchronized boolean startInventory(InventoryParam param) {
        int first;
        int second;
        // Derive the two inventory mode bytes from the requested options
        if (param != null && param.getOptions() != null) {
            boolean enabled = param.getOptions().isEnabled();
            // Trace of the four cases: enabled and extended gives 255,255; enabled only gives
            // 255,254; extended only gives 255,255; neither gives 0,0. The fallback only matters
            // when extended is false.
            first = 255;
            int fallback;
            if (enabled) {
                second = 254;
                fallback = 255;
            } else {
                second = 0;
                fallback = 0;
            }
            if (param.getOptions().isExtended()) {
                second = 255;
            } else {
                first = fallback;
            }
        } else {
            // With no param or no options, both bytes are 0, the same frame as options with
            // neither flag set.
            second = 0;
            first = 0;
        }
        // The param is stored only after a successful start, so a failed start leaves the previous
        // param in place for readInventoryTag.
        if (startInventory(first, second, 6)) {
            this.listener = param;
            return true;
        }
        return false;
    }


    /**
     * Only the first two arguments go into the frame.
     */
    private synchronized boolean startInventory(int invType, int param2, int param3) {
        if (serialPort == null) {
            return false;
        }
        // Refuses to start while inventory is already running, and logs why. A second start
        // therefore leaves the first run and its thread as they are.
        if (inventoryRunning == true) {
            DebugLog.print(TAG3, "不能重复开始盘点!");
            return false;
        }
        // Clears buffered data first, so stale replies from earlier commands are not parsed as
        // tags by the inventory thread.
        serialPort.clearBuffer();
        // Written directly, without waiting for a reply. Tag data arrives later and is collected
        // by InventoryThread.
        byte[] cmd = protocol.buildCommand130(new byte[]{(byte) invType, (byte) param2});
        boolean ok = serialPort.write(cmd);
        if (ok == false) {
            DebugLog.print(TAG3, "开始盘点 失败!");
            return false;
        }
        // The flag is set only after a successful write, so a failed write leaves the reader idle
        // and creates no thread.
        inventoryRunning = true;
        startInventoryThread();
        return ok;
    }

    private void startInventoryThread() {
        DebugLog.print(TAG3, "startInventoryThread" + "  inventoryCallback=" + inventoryCallback);
        // No callback means no thread: the reader runs inventory, but nothing consumes the packets
        // until the next start after a callback is set.
        if (inventoryCallback != null && inventoryThread == null) {
            inventoryThread = new InventoryThread();
            inventoryThread.start();
        }
    }

    /**
     * Sets the EPC+TID data mode and returns isSetEpcTidUserModeResult on the reply. It does not
     * probe the port state on its own.
     */
    @Override
    public boolean setEpcAndTidMode() {
        if (serialPort == null) {
            return false;
        }
        byte[] cmd = protocol.buildCommand112();
        Packet cmdInfo = sendCommand(cmd);
        if (cmdInfo == null) {
            return false;
        }
        return protocol.isSetEpcTidUserModeResult(cmdInfo.data);
    }

    @Override
    public boolean setFastInventoryMode(boolean value) {

        if (serialPort == null) {
            return false;
        }

        // true sends 1 and false sends 0 to buildFastInventoryCommand.
        byte ascOrDesc = 0;
        if (value == true) {
            ascOrDesc = 1;
        }

        byte[] cmd = protocol.buildCommand100(ascOrDesc == 1);
        Packet cmdInfo = sendCommand(cmd);
        if (cmdInfo == null) {
            return false;
        }

        return protocol.isSetFastInventoryModeSuccess(cmdInfo.data);
    }

    /**
     * Stored in the inherited callback field. This class never calls it directly.
     */
    @Override
    public void setConnectionStateListener(ConnectionStateListener listener) {
        this.callback = listener;
    }

    @Override
    public void setInventoryCallback(StateCallback callBack) {

        // Takes effect for tag delivery at once, since the thread reads it per tag. A thread is
        // only created when a start happens while this is non-null.
        inventoryCallback = callBack;
    }

    /**
     * Writes the reset frame without waiting for a reply and ignores whether the write succeeded.
     * It returns true whenever the port object exists.
     */
    @Override
    public synchronized boolean stopInventory() {
        if (serialPort == null) {
            return false;
        }
        byte[] cmd = protocol.buildCommand140();
        serialPort.write(cmd);
        // Cleared even if the reset write failed. The inventory thread keeps running and only
        // switches to the 200 ms idle polling.
        inventoryRunning = false;
        return true;
    }

    /**
     * Returns at once when the port is already open, even if devicePath has changed since then.
     * Otherwise it opens devicePath at 115200 baud and probes the module.
     */
    @Override
    public synchronized boolean init(Context packageContext) {
        // Check if the serial port is already open
        if (serialPort.isOpen() == true) {
            if (debugEnabled == true) {
                DebugLog.print(TAG3, "already connected!");
            }
            return true;
        }

        // Open the serial port
        serialPort.open(devicePath, 115200);
        // If the open failed, the method returns without posting any status, unlike the probe
        // failure below.
        if (!serialPort.isOpened()) {
            return false;
        }

        // Try up to two times to get a response from the module
        for (int i = 0; i < 2; i++) {
            // Build a command to query a response
            byte[] CMDGETSTART_INVENTORY =
                    ReaderCommands.getInstance().buildCommand2();
            // Each ping waits up to 500 ms, so an unresponsive module fails after about two tries,
            // and any non-null reply counts as connected.
            Packet dt = sendAndReceive(CMDGETSTART_INVENTORY, -1, 500);
            if (dt != null) {
                // Connection successful
                postStatus(ConnectionState.CONNECTED);
                return true;
            }
        }
        // Both pings failed: listeners get DISCONNECTED and the port is closed, so the next
        // init retries from the open step.
        postStatus(ConnectionState.DISCONNECTED);
        serialPort.close();
        return false;
    }

    /**
     * Also reached from the port's status listener on DISCONNECTED. It is synchronized with the
     * start and stop methods, so teardown cannot overlap with an inventory start.
     */
    @Override
    public synchronized boolean free() {
        super.free();
        // Sends the stop frame while the port is still open. After the close below this write
        // could not be sent.
        stopInventory();
        stopInventoryThread();

        // Closed only after the inventory thread has been signalled, although the thread may still
        // be finishing its last read at this point.
        serialPort.close();
        inventoryRunning = false;
        // Always posts DISCONNECTED, even if the port was never opened.
        postStatus(ConnectionState.DISCONNECTED);
        return true;
    }

}
