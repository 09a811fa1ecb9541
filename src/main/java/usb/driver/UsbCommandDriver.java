/*
 * Wraps another UsbDeviceDriver to give a request/response command channel. The constructor
 * installs its own listeners on the wrapped driver, so received bytes land in commandQueue and
 * state changes update connectionState before they are forwarded. A CONNECTED state also clears
 * the queue. sendCommand writes a command and then polls the queue for the response whose code is
 * one more than the request's byte at index 4, giving up after a timeout.
 */
package usb.driver;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.os.SystemClock;

import connection.ConnectionState;
import logging.DebugLog;
import protocol.Protocol.Packet;
import protocol.ReceiveBuffer;
import rfid.uhf.FrameParser;
import serial.PortConfig;
import util.HexUtils;

public class UsbCommandDriver extends UsbDeviceDriver {
    private UsbDeviceDriver driver = null;
    private FrameParser frameParser = new FrameParser();
    private String logTag2 = "UrxUsb";
    private final int TIMEOUT_MS = 2000;

    /**
     * Replaces any listeners the wrapped driver already had; a null driver throws here.
     */
    public UsbCommandDriver(UsbDeviceDriver driver) {
        this.driver = driver;
        this.driver.setDataListener(new DataForwarder());
        this.driver.setConnectionListener(new StateForwarder());
    }

    @Override
    public UsbDevice getDevice() {
        return driver.getDevice();
    }

    @Override
    public UsbDeviceConnection openConnection() {
        return driver.openConnection();
    }

    @Override
    public void close() {
        driver.close();
    }

    @Override
    public void initialize(Context context) {
        driver.initialize(context);
    }


    @Override
    public int openDevice(UsbDevice usbDevice) {
        int result = driver.openDevice(usbDevice);
        // Port settings are applied only when the wrapped openDevice returns 0. A failure inside
        // apply is only logged, and the original result is still returned.
        if (result == 0) {
            PortConfig config = new PortConfig(openConnection());
            try {
                config.apply();
            } catch (Exception e) {
                DebugLog.error(logTag2, "设置串口参数异常!");
            }
        }
        return result;
    }

    /**
     * Registered on the wrapped driver by the constructor, so every received chunk is pushed into
     * commandQueue for sendCommandWithTimeout to find.
     */
    private class DataForwarder implements DataListener {
        @Override
        public void onData(byte[] data) {
            commandQueue.append(data);
        }
    }

    ReceiveBuffer commandQueue = new ReceiveBuffer();

    @Override
    public int write(byte[] data) {
        // A null frame (a command the builder refused) is a failed write. Otherwise data[4] needs
        // at least five bytes. Commands other than 0x82 leave earlier packets in the queue.
        if (data == null) return -1;
        if ((0xFF&data[4]) == 0x82) commandQueue.clear();//新命令到来前，清空缓存
        return driver.write(data);
    }

    public Packet getLatestResponse() {
        return commandQueue.nextPacket();
    }

    public synchronized Packet sendCommand(byte[] cmd) {
        return sendCommandWithTimeout(cmd, TIMEOUT_MS);
    }

    /**
     * Returns the first packet with non-null data for the expected code, polling repeatedly until
     * msTimeout milliseconds of elapsedRealtime have passed. It returns null without waiting if
     * write reports zero or fewer bytes. Because it is synchronized, only one command per driver
     * waits at a time.
     */
    public synchronized Packet sendCommandWithTimeout(byte[] cmd, int msTimeout) {
        if (write(cmd) > 0) {
            final long start = SystemClock.elapsedRealtime();
            // Masking makes the code 0-255 before one is added, so request code 0x82 waits for
            // 0x83 and 0xFF waits for 256.
            final int rspCommand = 1 + (0xFF&cmd[4]);
            DebugLog.log(logTag2, "cmd： " + rspCommand);
            while (SystemClock.elapsedRealtime() - start < msTimeout) {
                Packet rsp = commandQueue.awaitPacket(rspCommand, 100);
                if ((rsp != null) && (rsp.data != null)) {
                    if (DebugLog.isEnabled()) {
                        DebugLog.log(logTag2, "接受返回的数据： " + HexUtils.toHex(rsp.data, rsp.data.length));
                    }
                    return rsp;
                }
            }
        }
        if (DebugLog.isEnabled()) {
            DebugLog.log(logTag2, "接受返回的数据：null");
        }

        return null;
    }

    private class StateForwarder implements connection.ConnectionStateListener {
        @Override
        public void onStateChanged(ConnectionState newState, Object extra) {
            // The queue is cleared before the state is recorded and listeners are told.
            if (newState == ConnectionState.CONNECTED) commandQueue.clear();
            connectionState = newState;
            if (connectionListener != null) {
                connectionListener.onStateChanged(newState, extra);
            }
        }
    }
}
