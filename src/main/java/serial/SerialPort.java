/*
 * Runs the serial link to the reader on top of SerialPortManager, the way SocketManager runs the
 * TCP one. open opens the device and starts a ReceiveThread that polls it, appends incoming bytes
 * to the receiver and sends heartbeats during silence. Status changes go to one outside listener,
 * each only when it differs from the last one, so the DISCONNECTED that close reports reaches the
 * listener once even when the listener closes the port again.
 */
package serial;

import android.os.SystemClock;

import connection.ConnectionState;
import connection.ConnectionStatusListener;
import net.valroza.SocketManager;
import protocol.ReceiveBuffer;
import serialport.SerialPortManager;

public class SerialPort {
    private SerialPortManager port = SerialPortManager.getInstance();
    private ReceiveBuffer receiver = new ReceiveBuffer();
    private volatile ConnectionState connectionStatus = ConnectionState.DISCONNECTED;
    private ConnectionStatusListener statusListener = null;
    private SocketManager.HeartbeatSource heartbeatSource = null;
    private ReceiveThread receiveThread = null;

    /**
     * A null path fails like an unknown one, without reaching SerialPortManager.
     */
    public boolean open(String path, int baud) {
        if (path == null || !port.open(path, baud)) {
            return false;
        }
        onStatusChanged(ConnectionState.CONNECTED);
        synchronized (this) {
            if (receiveThread == null) {
                receiveThread = new ReceiveThread();
                receiveThread.start();
            }
        }
        return true;
    }

    public boolean isOpen() {
        return port.isOpen();
    }

    public boolean isOpened() {
        return isOpen();
    }

    public boolean write(byte[] data) {
        return port.sendBytes(data);
    }

    /**
     * The listener is called without holding this object's lock, so a listener that takes its
     * own lock and closes again cannot deadlock with the receive thread closing after silence.
     */
    public void close() {
        synchronized (this) {
            if (receiveThread != null) {
                receiveThread.requestStop();
                receiveThread = null;
            }
        }
        port.close();
        onStatusChanged(ConnectionState.DISCONNECTED);
    }

    public void clearBuffer() {
        receiver.clear();
    }

    public ReceiveBuffer getReceiver() {
        return receiver;
    }

    public void setHeartbeatSource(SocketManager.HeartbeatSource heartbeatSource) {
        this.heartbeatSource = heartbeatSource;
    }

    public void setStatusListener(ConnectionStatusListener listener) {
        this.statusListener = listener;
    }

    private void onStatusChanged(ConnectionState status) {
        synchronized (this) {
            if (status == connectionStatus) {
                return;
            }
            connectionStatus = status;
        }
        ConnectionStatusListener listener = statusListener;
        if (listener != null) {
            listener.onStatusChanged(status);
        }
    }

    private class ReceiveThread extends Thread {
        volatile boolean stopRequested = false;
        final Object lock = new Object();

        public void requestStop() {
            stopRequested = true;
            synchronized (lock) {
                lock.notifyAll();
            }
        }

        @Override
        public void run() {
            receiver.clear();
            long lastReceiveTime = SystemClock.elapsedRealtime();
            long lastHeartbeatTime = SystemClock.elapsedRealtime();

            while (!stopRequested && connectionStatus == ConnectionState.CONNECTED) {
                byte[] data = port.readBytes();
                // A chunk resets both timers and the loop reads again at once.
                if (data != null) {
                    lastReceiveTime = SystemClock.elapsedRealtime();
                    lastHeartbeatTime = SystemClock.elapsedRealtime();
                    receiver.append(data);
                    continue;
                }

                SocketManager.HeartbeatSource source = heartbeatSource;
                if (source != null) {
                    // Without ping-only mode, 20 seconds of silence closes the port.
                    if (!source.isPingOnly() && SystemClock.elapsedRealtime() - lastReceiveTime > 20000L) {
                        close();
                        return;
                    }

                    // After 5 seconds of silence a heartbeat is sent at most every 3 seconds.
                    if (SystemClock.elapsedRealtime() - lastReceiveTime > 5000L && SystemClock.elapsedRealtime() - lastHeartbeatTime > 3000L) {
                        lastHeartbeatTime = SystemClock.elapsedRealtime();
                        port.sendBytes(source.isPingOnly() ? new byte[]{0} : source.getHeartbeatData());
                    }
                }

                try {
                    synchronized (lock) {
                        if (!stopRequested) {
                            lock.wait(50L);
                        }
                    }
                } catch (InterruptedException e) {
                }
            }
        }
    }
}
