package rfid.uhf;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import codec.PacketCodec;
import connection.ConnectionState;
import connection.ConnectionStateListener;
import connection.UsbUhfDevice;
import connection.StateCallback;
import logging.DebugLog;
import entity.AntennaResult;
import entity.EpcTidUserMode;
import entity.Gen2Params;
import entity.InventoryParam;
import entity.IpPort;
import entity.ReaderConfig;
import entity.SortableEntry;
import protocol.Protocol;
import types.Antenna;
import uhf.UhfBase;
import usb.driver.UsbCommandDriver;
import util.HexUtils;

public class UhfUsbReader extends UhfBase implements UsbUhfDevice {
    private static volatile UhfUsbReader instance = null;
    private boolean debug = DebugLog.isEnabled();
    private ReaderCommands driver = null;
    private ConnectionState status = ConnectionState.DISCONNECTED;
    private ConnectionStateListener statusCallback = null;
    private Context context2 = null;
    private UsbCommandDriver commandChannel = null;
    private StateCallback inventoryCallback = null;
    private int lastError = -1;
    private String TAG4 = "RFIDWithUHFUrxUart";
    private InventoryThread inventoryThread = null;
    private boolean inventoryRunning = false;


    private void updateStatus(ConnectionState status, Object device) {
        this.status = status;
        if (statusCallback != null) statusCallback.onStateChanged(status, device);
    }

    private UhfUsbReader() {
        driver = ReaderCommands.getInstance();
        commandChannel = new UsbCommandDriver(new PacketCodec());
        commandChannel.setConnectionListener(new StatusListener());
    }

    private synchronized boolean sendInventoryCommand(int antenna1, int antenna2, int frequencyMode) {
        if (inventoryRunning) return true;
        byte[] command = driver.buildCommand130(new byte[]{(byte) antenna1, (byte) antenna2});
        int res = commandChannel.write(command);
        if (res <= 0) return false;
        inventoryRunning = true;
        startInventoryThread();
        return true;
    }

    private synchronized void startInventoryThread() {
        DebugLog.d(TAG4, "startInventoryThread  inventoryCallback=" + inventoryCallback);
        if (inventoryCallback == null) return;
        if (inventoryThread!=null) {
            inventoryThread.wake();
        }
        if (inventoryThread == null) {
            inventoryThread = new InventoryThread();
            inventoryThread.start();
        }
    }

    private synchronized void stopInventoryThread() {
        if (inventoryThread != null) {
            inventoryThread.requestStop();
            inventoryThread = null;
        }
    }

    @Override
    public boolean setEpcAndTidMode() {
        byte[] command = driver.buildCommand112();
        Protocol.Packet response = commandChannel.sendCommand(command);
        if (response == null) return false;
        return driver.isSetEpcTidUserModeResult(response.data);
    }

    @Override
    public int getContinuousWave() {
        byte[] command = driver.buildCommand38();
        Protocol.Packet response = commandChannel.sendCommand(command);
        if (response == null) return -1;
        int mode = driver.isCWOn(response.data);
        return mode;
    }

    @Override
    public boolean setRFLink(int command) {
        byte[] data = driver.buildCommand82(command);
        Protocol.Packet packet = commandChannel.sendCommand(data);
        if (packet == null) return false;
        return driver.isSetRFLinkSuccess(packet.data);
    }

    @Override
    public void setConnectionStateListener(ConnectionStateListener statusCallback) {
        this.statusCallback = statusCallback;
    }


    @Override
    public void setInventoryCallback(StateCallback inventoryCallback) {
        this.inventoryCallback = inventoryCallback;
    }

    @Override
    public EpcTidUserMode getEpcTidUserMode() {
        byte[] command = driver.buildCommand114((char) 0, (char) 0);
        Protocol.Packet response = commandChannel.sendCommand(command);
        if (response == null) return null;
        byte[] info = driver.parseEpcTidModeData(response.data);
        if (info == null) return null;
        EpcTidUserMode.Builder builder = new EpcTidUserMode.Builder();
        builder.setMode(info[0]);
        if (info[0] == 2) {
            builder.setOffset(info[1] & 255);
            builder.setLength(info[2] & 255);
        }
        return builder.build();
    }

    @Override
    public boolean stopUpgrade() {
        byte[] command = driver.buildCommand198();
        Protocol.Packet response = commandChannel.sendCommand(command);
        if (response == null) return false;
        return driver.isUhfStopUpdateSuccess(response.data);
    }


    @Override
    public boolean setProtocol(int param) {
        byte[] command = driver.buildCommand6(param);
        Protocol.Packet response = commandChannel.sendCommand(command);
        if (response == null) return false;
        return driver.isSuccessResponse(response.data);
    }

    @Override
    public boolean setTagFocus(boolean enabled) {
        byte[] command = driver.buildCommand92(enabled ? 1 : 0);
        Protocol.Packet response = commandChannel.sendCommand(command);
        if (response == null) return false;
        return driver.isSetTagfocusSuccess(response.data);
    }

    @Override
    public String getVersion() {
        byte[] command = driver.buildCommand2();
        Protocol.Packet response = commandChannel.sendCommand(command);
        if (response == null) return null;
        String vesionString = driver.formatVersion(response.data);
        DebugLog.log(TAG4, "getVersion() vesionString:" + vesionString);
        return vesionString;
    }

    @Override
    public boolean setEpcAndTidUserMode(int maxLength, int fromLeft) {
        byte[] command = driver.buildCommand112Params(maxLength, fromLeft);
        Protocol.Packet response = commandChannel.sendCommand(command);
        if (response == null) return false;
        return driver.isSetEpcTidUserModeResult(response.data);
    }

    @Override
    public boolean startUpgrade() {
        byte[] command = driver.buildCommand194();
        Protocol.Packet response = commandChannel.sendCommand(command);
        if (response == null) return false;
        return driver.isUhfStartUpdateSuccess(response.data);

    }

    @Override
    public boolean beepOff() {
        byte[] request = driver.buildSetFlagCommand(false);
        Protocol.Packet response = commandChannel.sendCommand(request);
        if (response == null) return false;
        return driver.isAckOk(response.data);
    }


    class StatusListener implements ConnectionStateListener {
        @Override
        public void onStateChanged(ConnectionState newStatus, Object device) {
            if (newStatus == ConnectionState.DISCONNECTED) {
                inventoryRunning = false;
                stopInventoryThread();
            }
            updateStatus(newStatus, device);
        }
    }

    public static UhfUsbReader getInstance() {
        if (instance == null) {
            synchronized (UhfUsbReader.class) {
                if (instance == null) instance = new UhfUsbReader();
            }
        }
        return instance;
    }

    @Override
    public boolean init(Context paramContext) {
        if (paramContext == null) return false;
        List<UsbDevice> deviceList = commandChannel.listDevices(paramContext);
        if (deviceList == null || deviceList.size() == 0) return false;
        return openDevice(deviceList.get(0), paramContext);
    }

    @Override
    public String readData(String EPC, int type, int length, int start, String password, int access, int bank, int timeout) {
        byte[] command = driver.buildCommand132(EPC, type, length, start, password, access, bank, timeout);
        Protocol.Packet response = commandChannel.sendCommand(command);
        if (response == null) return null;
        return driver.parseReadString(response.data);
    }

    @Override
    public String readData(String fieldName, int type, int length, int access) {
        if (HexUtils.isEmpty(fieldName)) return null;
        boolean valid = HexUtils.isHex(fieldName);
        if (!valid) return null;
        return readData(fieldName, 1, 0, 0, "00", type, length, access);
    }

    @Override
    public boolean lockMem(String EPC, int type, int access, int start, String mask, String password) {
        byte[] data = driver.buildCommand136(EPC, type, access, start, mask, password);
        Protocol.Packet packet = commandChannel.sendCommand(data);
        if (packet == null) return false;
        boolean err2 = driver.isLockSuccess(packet.data);
        if (debug) Log.d(TAG4, "lockMem() err :" + err2);
        return err2;
    }

    @Override
    public boolean setFastInventoryMode(boolean isFastInventoryMode) {
        boolean err2 = false;
        byte[] data = driver.buildCommand100(isFastInventoryMode);
        Protocol.Packet packet = commandChannel.sendCommand(data);
        if (packet != null) {
            err2 = driver.isSetFastInventoryModeSuccess(packet.data);
        }
        return err2;
    }


    @Override
    public boolean setAntennaStates(List antennasIn) {
        if (antennasIn == null || antennasIn.size() > 16) return false;
        List<AntennaResult> antennas = getAntennaStates();
        if (antennas == null) {
            DebugLog.d(TAG4, "getANT fail");
            return false;
        } else {
            //设置当前路数(直接更新的为antennas)
            for (AntennaResult antenna : antennas) {
                for (Object newValue : antennasIn) {
                    AntennaResult value = (AntennaResult) newValue;
                    if (antenna.getAntenna() == value.getAntenna())
                        antenna.setEnabled(value.isEnabled());
                }
            }

        }

        // ANT1-ANT8 go into the second byte, ANT9-ANT16 into the first
        byte[] antenna = new byte[2];
        for (int i = 0; i < antennas.size(); i++) {
            if (antennas.get(i).isEnabled()) {
                if (antennas.get(i).getAntenna() == Antenna.ANT1)
                    antenna[1] |= 0x01;
                else if (antennas.get(i).getAntenna() == Antenna.ANT2)
                    antenna[1] |= 0x02;
                else if (antennas.get(i).getAntenna() == Antenna.ANT3)
                    antenna[1] |= 0x04;
                else if (antennas.get(i).getAntenna() == Antenna.ANT4)
                    antenna[1] |= 0x08;
                else if (antennas.get(i).getAntenna() == Antenna.ANT5)
                    antenna[1] |= 0x10;
                else if (antennas.get(i).getAntenna() == Antenna.ANT6)
                    antenna[1] |= 0x20;
                else if (antennas.get(i).getAntenna() == Antenna.ANT7)
                    antenna[1] |= 0x40;
                else if (antennas.get(i).getAntenna() == Antenna.ANT8)
                    antenna[1] |= 0x80;
                else if (antennas.get(i).getAntenna() == Antenna.ANT9)
                    antenna[0] |= 0x01;
                else if (antennas.get(i).getAntenna() == Antenna.ANT10)
                    antenna[0] |= 0x02;
                else if (antennas.get(i).getAntenna() == Antenna.ANT11)
                    antenna[0] |= 0x04;
                else if (antennas.get(i).getAntenna() == Antenna.ANT12)
                    antenna[0] |= 0x08;
                else if (antennas.get(i).getAntenna() == Antenna.ANT13)
                    antenna[0] |= 0x10;
                else if (antennas.get(i).getAntenna() == Antenna.ANT14)
                    antenna[0] |= 0x20;
                else if (antennas.get(i).getAntenna() == Antenna.ANT15)
                    antenna[0] |= 0x40;
                else if (antennas.get(i).getAntenna() == Antenna.ANT16)
                    antenna[0] |= 0x80;
            }
        }


        byte[] packet = driver.buildCharCommand('\u0001', antenna);
        Protocol.Packet response = commandChannel.sendCommand(packet);
        if (response == null) return false;
        return driver.isAckResponse(response.data);
    }


    @Override
    public boolean setFastId(boolean value) {
        byte[] command = driver.buildCommand96(value ? (char) 1 : (char) 0);
        Protocol.Packet response = commandChannel.sendCommand(command);
        if (response == null) return false;
        return driver.isFastIdSuccess(response.data);
    }

    @Override
    public boolean setFilter(int address, int bank, int length, String value) {
        byte[] command = driver.buildCommand110((char) address, bank, length, value);
        Protocol.Packet packet = commandChannel.sendCommand(command);
        if (packet == null) return false;
        return driver.isSetFilterSuccess(packet.data);
    }

    @Override
    public int getFrequencyMode() {
        byte[] command = driver.buildCommand46();
        Protocol.Packet packet = commandChannel.sendCommand(command);
        if (packet == null) return -1;
        byte track = driver.isFrequencyModeValid(packet.data);
        if (debug) Log.d(TAG4, "getFrequencyMode() err :" + track);
        return track == -1 ? -1 : track & 0xff;
    }


    @Override
    public boolean setEpcMode() {
        byte[] command = driver.buildCommand112Reset();
        Protocol.Packet response = commandChannel.sendCommand(command);
        if (response == null) return false;
        return driver.isSetEpcTidUserModeResult(response.data);
    }

    @Override
    public boolean setRelay(byte adr) {
        byte[] data = ReaderCommands.getInstance().buildThreeByteCommand((byte) 1, (byte) 1, adr);
        Protocol.Packet packet = commandChannel.sendCommand(data);
        if (packet == null) return false;
        boolean success = ReaderCommands.getInstance().isSetResponse(packet.data);
        return success;
    }

    @Override
    public List getPowers() {
        byte[] command = driver.buildCommand18();
        Protocol.Packet response = commandChannel.sendCommand(command);
        if (response == null) return null;
        return driver.parseInventoryList(response.data);
    }

    @Override
    public boolean lockMem(String fieldName, String password) {
        fieldName = HexUtils.check(fieldName);
        password = HexUtils.check(password);
        boolean isSame = lockMem(fieldName, 1, 0, 0, "", password);
        if (isSame) return true;
        if (debug) Log.d(TAG4, "lockMem() err :" + isSame);
        return false;
    }

    @Override
    public boolean writeData(String fieldName, int dataType, int fieldLength, int UhfPass, String password) {
        if (HexUtils.isEmpty(fieldName) || HexUtils.isEmpty(password))
            return false;
        return writeData(fieldName, 1, 32, 0, "00", dataType, fieldLength, UhfPass, password);
    }

    @Override
    public boolean beepOn() {
        byte[] command = driver.buildSetFlagCommand(true);
        Protocol.Packet packet = commandChannel.sendCommand(command);
        if (packet == null) return false;
        return driver.isAckOk(packet.data);
    }

    @Override
    public synchronized boolean factoryReset() {
        byte[] command = driver.buildFactoryResetCommand();
        Protocol.Packet packet = commandChannel.sendCommand(command);
        if (packet == null) return false;
        return driver.isEnableResponse(packet.data);
    }

    @Override
    public boolean jumpToBoot() {
        byte[] paused = driver.buildCommand192('\u0000');
        Protocol.Packet packet = commandChannel.sendCommand(paused);
        if (packet == null) return false;
        return driver.isUhfJump2BootSuccess(packet.data);
    }

    @Override
    public byte[] getInputStatus() {
        byte[] command = ReaderCommands.getInstance().queryDataCommand();
        Protocol.Packet packet = commandChannel.sendCommand(command);
        if (packet == null) return null;
        return ReaderCommands.getInstance().parseTwoByteResponse(packet.data);
    }

    @Override
    public boolean setPower(Antenna antenna, int power) {
        DebugLog.d(TAG4, "setPower");
        if (antenna == null) return false;
        if (power > 30) power = 30;
        else if (power < 1) power = 1;
        byte[] command = driver.buildCommand16(antenna.getValue(), power);
        Protocol.Packet packet = commandChannel.sendCommand(command);
        if (packet == null) return false;
        boolean success = driver.isSetPowerSuccess(packet.data);
        System.out.println("setPower() err :" + success);
        return success;
    }

    @Override
    public boolean getBeep() {
        byte[] command = driver.queryByteCommand();
        Protocol.Packet packet = commandChannel.sendCommand(command);
        if (packet == null) return false;
        return driver.parseSingleByteValue(packet.data) == 1;
    }


    @Override
    public boolean writeData(String EPC, int type, int length, int UhfPass, String password, int access, int size, int bank, String metadata) {
        byte[] command = driver.buildCommand134(EPC, type, length, UhfPass, password, access, size, bank, metadata);
        Protocol.Packet packet = commandChannel.sendCommand(command);
        if (packet == null) return false;
        return driver.isWriteSuccess(packet.data);
    }

    @Override
    public SortableEntry inventorySingleTag() {
        byte[] command = driver.buildCommand128();
        Protocol.Packet packet = commandChannel.sendCommand(command);
        if (packet == null) return null;
        SortableEntry entry = driver.parseReadData(packet.data);
        return entry;
    }

    @Override
    public synchronized boolean startInventory(InventoryParam listener2) {
        int antenna1 = 0;
        int antenna2 = 0;
        if (listener2 != null && listener2.getOptions() != null) {
            if (listener2.getOptions().isEnabled()) {
                antenna1 = 255;
                antenna2 = 254;
            }
            if (listener2.getOptions().isExtended()) {
                antenna1 = 255;
                antenna2 = 255;
            }
        }

        if (sendInventoryCommand(antenna1, antenna2, 0x06)) {
            this.listener = listener2;
            return true;
        }
        return false;
    }

    @Override
    public boolean setFreHop(float leftVolume) {
        byte[] command = driver.buildCommand20((int) (leftVolume * 1000));
        Protocol.Packet packet = commandChannel.sendCommand(command);
        if (packet == null) return false;
        return driver.isSetJumpFrequencySuccess(packet.data);
    }


    @Override
    public int getRFLink() {
        byte[] command = driver.buildCommand84();
        Protocol.Packet packet = commandChannel.sendCommand(command);
        if (packet == null) return -1;
        return driver.parseRFLink(packet.data);

    }

    @Override
    public String getShortVersion() {
        byte[] command = driver.buildCommand2();
        Protocol.Packet packet = commandChannel.sendCommand(command);
        if (packet == null) return null;
        String vesionString = driver.parseVersion(packet.data);
        if (debug) Log.d(TAG4, "getVersion() vesionString:" + vesionString);
        return vesionString;
    }

    @Override
    public boolean killTag(String ADR, int LEN, int CMD, int ANT, String EPC) {
        byte[] command = driver.buildCommand138(ADR, LEN, CMD, ANT, EPC);
        Protocol.Packet packet = commandChannel.sendCommand(command);
        if (packet == null) return false;
        return driver.isKillSuccess(packet.data);
    }


    @Override
    public boolean setGen2(Gen2Params settings) {
        int target = settings.getTarget();
        int action = settings.getAction();
        int t = settings.getT();
        int q = settings.getQ();
        int startQ = settings.getStartQ();
        int minQ = settings.getMinQ();
        int maxQ = settings.getMaxQ();
        int dr = settings.getDr();
        int coding = settings.getCoding();
        int p = settings.getP();
        int sel = settings.getSel();
        int Session = settings.getSession();
        int g = settings.getG();
        int linkFrequency = settings.getLinkFrequency();
        if (debug) {
            StringBuilder data = new StringBuilder();
            data.append("target=").append(String.valueOf(target)).append(",action=").append(String.valueOf(action)).append(",t=").append(String.valueOf(t)).append(",q=").append(String.valueOf(q)).append(",startQ=").append(String.valueOf(startQ)).append(",minQ=").append(String.valueOf(minQ)).append(",maxQ=").append(String.valueOf(maxQ)).append(",dr=").append(String.valueOf(dr)).append(",coding=").append(String.valueOf(coding)).append(", p=").append(String.valueOf(p)).append(",Sel=").append(String.valueOf(sel)).append(",Session=").append(String.valueOf(Session)).append(",g=").append(String.valueOf(g)).append(",linkFrequency=").append(String.valueOf(linkFrequency));
            if (debug) Log.d(TAG4, data.toString());
        }
        byte[] command = driver.buildCommand32((char) target, (char) action, (char) t, (char) q, (char) startQ, (char) minQ, (char) maxQ, (char) dr, (char) coding, (char) p, (char) sel, (char) Session, (char) g, (char) linkFrequency);
        Protocol.Packet packet = commandChannel.sendCommand(command);
        if (packet == null) return false;
        return driver.isSuccessResponse(packet.data);
    }


    @Override
    public boolean killTag(String fieldName) {
        return killTag(fieldName, 0, 0, 0, "00");
    }

    @Override
    public int getWorkMode() {
        byte[] command = ReaderCommands.getInstance().queryWorkModeCommand();
        Protocol.Packet packet = commandChannel.sendCommand(command);
        if (packet == null) return -1;
        return ReaderCommands.getInstance().parseIntValue(packet.data);
    }

    @Override
    public IpPort getDestIp() {
        byte[] request = driver.queryIpPortCommand();
        Protocol.Packet response = commandChannel.sendCommand(request);
        if (response == null) return null;
        return driver.parseServerAddress(response.data);

    }

    @Override
    public int getFastInventoryMode() {
        byte[] request = driver.buildCommand102();
        Protocol.Packet response = commandChannel.sendCommand(request);
        if (response == null) return -1;
        return driver.parseFastInventoryMode(response.data);
    }

    @Override
    public synchronized boolean stopInventory() {
        if (!inventoryRunning) return false;
        if (getStatus() != ConnectionState.CONNECTED) {
            DebugLog.d(TAG4, "stopInventory ConnectStatus not CONNECTED");
            return false;
        }
        byte[] bufCmd = driver.buildCommand140();
        int i = 0;
        while (i < 3) {
            if (commandChannel.sendCommandWithTimeout(bufCmd, 1000) != null) break;
            i++;
        }

        inventoryRunning = false;
        return true;

    }

    @Override
    public Gen2Params getGen2() {
        byte[] request = driver.buildCommand34();
        Protocol.Packet packet = commandChannel.sendCommand(request);
        if (packet == null) return null;
        byte[] data = driver.parseQueryParams(packet.data);
        if (data == null) return null;
        if (debug) {
            StringBuilder dataString = new StringBuilder();
            dataString.append("target data[0]=").append(String.valueOf(data[0])).append(",action data[1]=").append(String.valueOf(data[1])).append(",t data[2]=").append(String.valueOf(data[2])).append(",q data[3]=").append(String.valueOf(data[3])).append(",startQ data[4]=").append(String.valueOf(data[4])).append(",minQ data[5]=").append(String.valueOf(data[5])).append(",maxQ data[6]=").append(String.valueOf(data[6])).append(",dr data[7]=").append(String.valueOf(data[7])).append(",coding data[8]=").append(String.valueOf(data[8])).append(", p data[9]=").append(String.valueOf(data[9])).append(",Sel data[10]=").append(String.valueOf(data[10])).append(",Session data[11]=").append(String.valueOf(data[11])).append(",g data[12]=").append(String.valueOf(data[12])).append(",linkFrequency data[13]=").append(String.valueOf(data[13]));
            if (debug) Log.d(TAG4, dataString.toString());
        }


        char[] str = HexUtils.toCharArray(data, data.length);
        Gen2Params settings = new Gen2Params();
        settings.setTarget(str[0]);
        settings.setAction(str[1]);
        settings.setT(str[2]);
        settings.setQ(str[3]);
        settings.setStartQ(str[4]);
        settings.setMinQ(str[5]);
        settings.setMaxQ(str[6]);
        settings.setDr(str[7]);
        settings.setCoding(str[8]);
        settings.setP(str[9]);
        settings.setSel(str[10]);
        settings.setSession(str[11]);
        settings.setG(str[12]);
        settings.setLinkFrequency(str[13]);
        return settings;
    }


    @Override
    public boolean setDestIp(IpPort address) {
        byte[] request = driver.buildSetServerCommand(address);
        Protocol.Packet response = commandChannel.sendCommand(request);
        if (response == null) return false;
        return driver.isWriteResponse(response.data);
    }

    @Override
    public IpPort getLocalIp() {
        byte[] data = ReaderCommands.getInstance().queryAddressCommand();
        Protocol.Packet packet = commandChannel.sendCommand(data);
        if (packet == null) return null;
        return ReaderCommands.getInstance().parseIpPortResponse(packet.data);
    }

    @Override
    public boolean setContinuousWave(int indexNumber) {
        byte[] request = driver.buildCommand36((char) indexNumber);
        Protocol.Packet response = commandChannel.sendCommand(request);
        if (response == null) return false;
        return driver.isSetCWSuccess(response.data);
    }

    @Override
    public List getAntennaStates() {
        byte[] command = driver.queryAntennaCommand();
        Protocol.Packet response = commandChannel.sendCommand(command);
        if (response == null) return null;
        byte[] data = driver.validResponse(response.data);
        if (data == null || data.length < 2) return null;
        List<AntennaResult> antennaResults = new ArrayList<>();
        boolean check1 = (data[1] & 1) == 1;
        antennaResults.add(new AntennaResult(Antenna.ANT1, check1));
        check1 = (data[1] & 2) == 2;
        antennaResults.add(new AntennaResult(Antenna.ANT2, check1));
        check1 = (data[1] & 4) == 4;
        antennaResults.add(new AntennaResult(Antenna.ANT3, check1));
        check1 = (data[1] & 8) == 8;
        antennaResults.add(new AntennaResult(Antenna.ANT4, check1));
        check1 = (data[1] & 16) == 16;
        antennaResults.add(new AntennaResult(Antenna.ANT5, check1));
        check1 = (data[1] & 32) == 32;
        antennaResults.add(new AntennaResult(Antenna.ANT6, check1));
        check1 = (data[1] & 64) == 64;
        antennaResults.add(new AntennaResult(Antenna.ANT7, check1));
        check1 = (data[1] & 128) == 128;
        antennaResults.add(new AntennaResult(Antenna.ANT8, check1));
        check1 = (data[0] & 1) == 1;
        antennaResults.add(new AntennaResult(Antenna.ANT9, check1));
        check1 = (data[0] & 2) == 2;
        antennaResults.add(new AntennaResult(Antenna.ANT10, check1));
        check1 = (data[0] & 4) == 4;
        antennaResults.add(new AntennaResult(Antenna.ANT11, check1));
        check1 = (data[0] & 8) == 8;
        antennaResults.add(new AntennaResult(Antenna.ANT12, check1));
        check1 = (data[0] & 16) == 16;
        antennaResults.add(new AntennaResult(Antenna.ANT13, check1));
        check1 = (data[0] & 32) == 32;
        antennaResults.add(new AntennaResult(Antenna.ANT14, check1));
        check1 = (data[0] & 64) == 64;
        antennaResults.add(new AntennaResult(Antenna.ANT15, check1));
        check1 = (data[0] & 128) == 128;
        antennaResults.add(new AntennaResult(Antenna.ANT16, check1));
        return antennaResults;
    }

    @Override
    public boolean jumpToApp() {
        byte[] data = driver.buildCommand192('\u0001');
        Protocol.Packet packet = commandChannel.sendCommand(data);
        if (packet == null) return false;
        return driver.isUhfJump2BootSuccess(packet.data);
    }


    @Override
    public int[] getTrigger() {
        byte[] command = ReaderCommands.getInstance().queryRegionCommand();
        Protocol.Packet packet = commandChannel.sendCommand(command);
        if (packet == null) return null;
        return ReaderCommands.getInstance().parseFourFieldResponse(packet.data);
    }


    @Override
    public boolean setFrequencyMode(int track) {
        byte[] command = driver.buildCommand44(track);
        Protocol.Packet packet = commandChannel.sendCommand(command);
        if (packet == null) return false;
        boolean err2 = driver.isSetFrequencyModeSuccess(packet.data);
        if (debug) Log.d(TAG4, "setFrequencyMode() err :" + err2);
        return err2;
    }

    public ConnectionState getStatus() {
        return status;
    }

    @Override
    public boolean setLocalIp(IpPort adress) {
        byte[] command = ReaderCommands.getInstance().buildSetIpCommand(adress);
        Protocol.Packet packet = commandChannel.sendCommand(command);
        if (packet == null) return false;
        return ReaderCommands.getInstance().isClearResponse(packet.data);
    }

    public boolean openDevice(UsbDevice device, Context context) {
        if (context == null) return false;
        if (status == ConnectionState.CONNECTED) {
            Log.d(TAG4, "already connected!");
            return true;
        }
        context2 = context;

        updateStatus(ConnectionState.CONNECTING, device);
        commandChannel.initialize(context);
        lastError = commandChannel.openDevice(device);
        if (lastError == 0) {
            DebugLog.log(TAG4, "init()=> OPEN_SUCCESS");
            updateStatus(ConnectionState.CONNECTED, device);
            return true;
        }
        DebugLog.log(TAG4, "init()=> OPEN_FAIL");
        updateStatus(ConnectionState.DISCONNECTED, device);
        return false;
    }


    @Override
    public boolean sendUpgradeData(byte[] data) {
        byte[] initData = new byte[64];
        if (data.length < 64)
            for (int i = 0; i < data.length; i++) {
                initData[i] = data[i];
            }
        else {
            for (int i = 0; i < 64; i++) {
                initData[i] = data[i];
            }
        }
        byte[] command = driver.buildCommand196Padded(initData);
        Protocol.Packet packet = commandChannel.sendCommand(command);
        if (packet == null) return false;
        return driver.isUhfUpdatingSuccess(packet.data);
    }


    public boolean isInventoryRunning() {
        return inventoryRunning;
    }

   @Override
    public boolean setTrigger(int left, int top, int right, int bottom) {
        byte[] command = ReaderCommands.getInstance().buildSetNetworkCommand(left, top, right, bottom);
        Protocol.Packet packet = commandChannel.sendCommand(command);
        if (packet == null) return false;
        return ReaderCommands.getInstance().isReadResponse(packet.data);
    }

    public SortableEntry pollTag() {
        Protocol.Packet packet = commandChannel.getLatestResponse();
        if (packet == null) return null;
        ReaderConfig config = new ReaderConfig();
        config.setEnabled(true);
        config.setInventoryParam(listener);
        SortableEntry sortableEntry = driver.parseTagData(packet, config);
        return sortableEntry;
    }


    @Override
	public boolean setWorkMode(int mode) {
        byte[] command = ReaderCommands.getInstance().buildSetModeCommand(mode);
        Protocol.Packet packet = commandChannel.sendCommand(command);
        if (packet == null) return false;
        boolean success = ReaderCommands.getInstance().isLockResponse(packet.data);
        return success;
    }


    @Override
    public int getTemperature() {
        byte[] command = driver.buildCommand52();
        Protocol.Packet packet = commandChannel.sendCommand(command);
        if (packet == null) return -1;
        return driver.parseTemperature(packet.data);
    }



    @Override
    public boolean free() {
        if (isInventoryRunning())
            stopInventory();
        UsbDevice device = commandChannel.getDevice();
        // Closing the channel reports DISCONNECTED to StatusListener, which stops the inventory
        // thread.
        commandChannel.close();
        updateStatus(ConnectionState.DISCONNECTED, device);
        return true;

    }


    class InventoryThread extends Thread{
        boolean stopRequested = false;

        Object lock = new Object();

        public void wake(){
            synchronized(lock){
                lock.notifyAll();
            }
        }

        public void requestStop(){
            stopRequested = true;
            wake();

        }


        long lastActiveTime= SystemClock.elapsedRealtime();

        @Override
        public void run() {
            DebugLog.d(TAG4, "start InventoryThread!");
            while(!stopRequested) {
                SortableEntry entry = pollTag();
                if (entry == null) {
                    try {
                        synchronized (lock) {
                            if (isInventoryRunning()) {
                                lastActiveTime = SystemClock.elapsedRealtime();
                                lock.wait(10);
                            } else {
                                lock.wait(200);
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }else{
                    lastActiveTime = SystemClock.elapsedRealtime();
                    if (inventoryCallback != null) {
                        inventoryCallback.onTagRead(entry);
                    }

                }
            }
            DebugLog.d(TAG4, "end InventoryThread!");
        }

    }


}
