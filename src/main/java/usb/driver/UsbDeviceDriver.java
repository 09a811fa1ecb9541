/*
 * Abstract base for USB device drivers that keeps the connection state and two listeners, and
 * lists attached USB devices through the system UsbManager. Subclasses supply initialize,
 * openDevice, openConnection, getDevice, close and write. They report received bytes to dataListener and
 * state changes to connectionListener, and both listeners stay null until a setter is called.
 */
package usb.driver;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import connection.ConnectionState;
import connection.ConnectionStateListener;
import logging.DebugLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class UsbDeviceDriver {
    private String logTag = "";
    /**
     * Starts as DISCONNECTED and changes only when a subclass assigns it.
     */
    protected ConnectionState connectionState = ConnectionState.DISCONNECTED;
    protected ConnectionStateListener connectionListener = null;
    public DataListener dataListener = null;

    public void setConnectionListener(ConnectionStateListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    public void setDataListener(DataListener dataListener) {
        this.dataListener = dataListener;
    }

    /**
     * Returns null for a null context; otherwise returns a new list of every device the UsbManager
     * reports, which may be empty, and logs each device name. Calls are synchronized on this
     * driver instance.
     */
    public synchronized List listDevices(Context context) {
        if (context == null) return null;
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        Iterator<UsbDevice> iterator = manager.getDeviceList().values().iterator();
        List<UsbDevice> usbDevices = new ArrayList<UsbDevice>();
        while (iterator.hasNext()) {
            UsbDevice usbDevice = iterator.next();
            usbDevices.add(usbDevice);
            DebugLog.log(logTag, "getDeviceList getDeviceName="+usbDevice.getDeviceName());
        }
        return usbDevices;
    }
    public abstract void initialize(Context context);
    public abstract int write(byte[] data);
    public abstract int openDevice(UsbDevice usbDevice);
    public abstract UsbDeviceConnection openConnection();
    public abstract UsbDevice getDevice();
    public abstract void close();

    public interface DataListener {
        void onData(byte[] resp);
    }
}
