/*
 * The USB transport under UsbCommandDriver. openDevice finds an interface of the device with a
 * bulk IN and a bulk OUT endpoint, opens the device through the UsbManager, claims that interface
 * and starts a ReadThread that hands every chunk arriving on the IN endpoint to dataListener;
 * write sends a frame on the OUT endpoint. Without permission for the device, openDevice asks the
 * user for it and fails; the answer comes as the broadcast that BaseUhfActivity's
 * UsbPermissionReceiver listens for, which connects again. States go to connectionListener, each
 * only when it changes: CONNECTED once the device is open, DISCONNECTED when it is closed (close
 * or a later openDevice) or the device is gone.
 */
package codec;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;

import java.nio.ByteBuffer;
import java.util.Arrays;

import com.example.uhf.activity.BaseUhfActivity;

import connection.ConnectionState;
import usb.driver.UsbDeviceDriver;

public class PacketCodec extends UsbDeviceDriver {
    private Context context;
    private UsbManager usbManager;
    private UsbDevice device;
    private UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint endpointIn;
    private UsbEndpoint endpointOut;
    private ReadThread readThread;

    @Override
    public void initialize(Context context) {
        this.context = context;
        this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    /**
     * Returns 0 once the device is open; -1 when it has no bulk IN/OUT pair, -2 while permission
     * is missing (it has just been requested) and -3 when opening or claiming fails. A device
     * opened before is closed first.
     */
    @Override
    public synchronized int openDevice(UsbDevice usbDevice) {
        close();
        device = usbDevice;
        if (!findEndpoints(usbDevice)) {
            return -1;
        }
        if (!usbManager.hasPermission(usbDevice)) {
            // Mutable, so the system can add EXTRA_PERMISSION_GRANTED to the broadcast.
            Intent intent = new Intent(BaseUhfActivity.UsbPermissionReceiver.ACTION_USB_PERMISSION)
                    .setPackage(context.getPackageName());
            usbManager.requestPermission(usbDevice,
                    PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE));
            return -2;
        }
        UsbDeviceConnection opened = usbManager.openDevice(usbDevice);
        if (opened == null) {
            return -3;
        }
        if (!opened.claimInterface(usbInterface, true)) {
            opened.close();
            return -3;
        }
        connection = opened;
        setState(ConnectionState.CONNECTED);
        readThread = new ReadThread(opened, endpointIn, usbDevice);
        readThread.start();
        return 0;
    }

    private boolean findEndpoints(UsbDevice usbDevice) {
        for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
            UsbInterface candidate = usbDevice.getInterface(i);
            UsbEndpoint in = null;
            UsbEndpoint out = null;
            for (int j = 0; j < candidate.getEndpointCount(); j++) {
                UsbEndpoint endpoint = candidate.getEndpoint(j);
                if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    continue;
                }
                if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                    in = endpoint;
                } else {
                    out = endpoint;
                }
            }
            if (in != null && out != null) {
                usbInterface = candidate;
                endpointIn = in;
                endpointOut = out;
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized void close() {
        if (readThread != null) {
            readThread.requestStop();
            readThread = null;
        }
        if (connection != null) {
            connection.releaseInterface(usbInterface);
            connection.close();
            connection = null;
        }
        setState(ConnectionState.DISCONNECTED);
    }

    private synchronized void onDeviceGone(ReadThread thread) {
        if (readThread == thread) {
            close();
        }
    }

    private void setState(ConnectionState state) {
        if (state == connectionState) {
            return;
        }
        connectionState = state;
        if (connectionListener != null) {
            connectionListener.onStateChanged(state, device);
        }
    }

    @Override
    public UsbDeviceConnection openConnection() {
        return connection;
    }

    @Override
    public UsbDevice getDevice() {
        return device;
    }

    /**
     * Returns the number of bytes sent, or a negative value when no device is open or the
     * transfer fails.
     */
    @Override
    public int write(byte[] data) {
        UsbDeviceConnection current = connection;
        if (current == null) {
            return -1;
        }
        return current.bulkTransfer(endpointOut, data, data.length, 1000);
    }

    /**
     * Reads the IN endpoint with one UsbRequest, queued again after each completion, into a
     * buffer of the endpoint's packet size. A read that brings nothing is followed by a check
     * that the device is still attached and a 10 ms pause.
     */
    private class ReadThread extends Thread {
        private volatile boolean stopRequested = false;
        private final UsbDeviceConnection connection;
        private final UsbEndpoint endpoint;
        private final UsbDevice device;
        private final UsbRequest request = new UsbRequest();

        ReadThread(UsbDeviceConnection connection, UsbEndpoint endpoint, UsbDevice device) {
            this.connection = connection;
            this.endpoint = endpoint;
            this.device = device;
            request.initialize(connection, endpoint);
        }

        /**
         * A queued request is cancelled, which ends the wait in run; a request that cannot be
         * cancelled is closed, which ends its read as well.
         */
        void requestStop() {
            stopRequested = true;
            if (!request.cancel()) {
                request.close();
            }
        }

        @Override
        public void run() {
            ByteBuffer buffer = ByteBuffer.allocate(endpoint.getMaxPacketSize());
            while (!stopRequested) {
                buffer.clear();
                if (request.queue(buffer, buffer.capacity()) && connection.requestWait() == request
                        && buffer.position() > 0 && !stopRequested) {
                    dataListener.onData(Arrays.copyOf(buffer.array(), buffer.position()));
                    continue;
                }
                if (stopRequested) {
                    break;
                }
                if (!usbManager.getDeviceList().containsKey(device.getDeviceName())) {
                    onDeviceGone(this);
                    break;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }
            }
            request.close();
        }
    }
}
