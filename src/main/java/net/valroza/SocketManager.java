/*
 * Runs a TCP request and reply connection on top of TcpSocketClient. connect opens the socket and
 * starts a ReceiveThread that polls it, appends incoming bytes to receiveBuffer and sends
 * heartbeats during silence. sendAndReceive writes a request through a pool thread and then waits
 * on that buffer for the matching reply. Status changes from the socket come back through
 * onStatusChanged, which stops the receive thread on disconnect and forwards the change to one
 * outside listener. connect must succeed first, since a DISCONNECTED state makes
 * sendAndReceiveWithTimeout return null at once.
 */
package net.valroza;

import android.os.SystemClock;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import util.HexUtils;
import connection.ConnectionState;
import connection.ConnectionStatusListener;
import logging.DebugLog;
import protocol.Protocol.Packet;
import protocol.ReceiveBuffer;

public class SocketManager {
   public boolean debugEnabled = DebugLog.isEnabled();
   private ExecutorService executor;
   private SocketManager.HeartbeatSource heartbeatSource;
   private ConnectionState connectionStatus;
   private ConnectionStatusListener statusListener;
   private SocketManager.ReceiveThread receiveThread;
   public ReceiveBuffer receiveBuffer;
   private String tag;
   private TcpSocketClient tcpSocket;

   public SocketManager() {
      this.connectionStatus = ConnectionState.DISCONNECTED;
      this.tag = HexUtils.prefix + "SocketManageUR4";
      this.tcpSocket = new TcpSocketClient();
      this.receiveThread = null;
      this.receiveBuffer = new ReceiveBuffer();
      this.executor = Executors.newFixedThreadPool(20);
      this.heartbeatSource = null;
      this.statusListener = null;
      // Through this hook, connect reports DISCONNECTED and then CONNECTED, and close reports
      // DISCONNECTED, keeping connectionStatus in step with the socket.
      this.tcpSocket.setStatusListener(new ConnectionStatusListener() {
         @Override
         public void onStatusChanged(ConnectionState status) {
            SocketManager.this.onStatusChanged(status);
         }
      });
   }

   private void startReceiveThread() {
      // At most one receive thread runs; a repeated connect while it is alive starts none.
      if (this.receiveThread == null) {
         this.receiveThread = new SocketManager.ReceiveThread();
         this.receiveThread.start();
      }

   }

   private void stopReceiveThread() {
      SocketManager.ReceiveThread thread = this.receiveThread;
      if (thread != null) {
         // requestStop also wakes the thread from its 50 ms wait; clearing the field lets the next
         // connect start a new thread.
         thread.requestStop();
         this.receiveThread = null;
      }

   }

   public Packet sendAndReceive(byte[] data) {
      return this.sendAndReceiveWithTimeout(data, 2000);
   }

   public Packet sendAndReceiveWithTimeout(byte[] data, int timeout) {
      DebugLog.debug(this.tag, "sendAndreceive()");
      // Only DISCONNECTED short-circuits; any other state attempts the send.
      if (this.connectionStatus == ConnectionState.DISCONNECTED) {
         return null;
      } else {
         boolean sent = this.send(data);
         Packet packet = null;
         if (sent) {
            // The reply is awaited by the command byte at index 4 plus one.
            packet = this.receiveBuffer.awaitPacket((data[4] & 255) + 1, timeout);
            if (packet == null) {
               SystemClock.sleep(10L);
            }
         }

         return packet;
      }
   }

   public void clearReceiveBuffer() {
      this.receiveBuffer.clear();
   }

   public void setHeartbeatSource(SocketManager.HeartbeatSource heartbeatSource) {
      this.heartbeatSource = heartbeatSource;
   }

   public void onStatusChanged(ConnectionState status) {
      // A repeated status is ignored, so a second DISCONNECTED, such as the one close produces
      // after a drop, is not reported twice.
      if (status != this.connectionStatus) {
         DebugLog.debug(this.tag, "更新连接状态，status=" + status);
         this.connectionStatus = status;
         if (this.connectionStatus == ConnectionState.DISCONNECTED) {
            this.stopReceiveThread();
         }

         ConnectionStatusListener listener = this.statusListener;
         if (listener != null) {
            listener.onStatusChanged(status);
         }

      }
   }

   public void setStatusListener(ConnectionStatusListener listener) {
      this.statusListener = listener;
   }

   public boolean connect(String host, int port) {
      boolean connected = this.tcpSocket.connect(host, port);
      if (connected) {
         this.startReceiveThread();
      }

      return connected;
   }

   public boolean close() {
      DebugLog.debug(this.tag, "SocketManageUR4 close()");
      // Stopping first means the DISCONNECTED reported by the socket close finds no thread left to
      // stop.
      this.stopReceiveThread();
      return this.tcpSocket.close();
   }

   public boolean send(byte[] data) {
      return this.tcpSocket.sendOnThread(data);
   }

   public ConnectionState getConnectionStatus() {
      return this.connectionStatus;
   }

   public Packet receive() {
      return this.receiveBuffer.nextPacket();
   }

   /**
    * isPingOnly selects a single zero byte as the heartbeat and turns off the 20 second silence
    * limit; otherwise getHeartbeatData supplies the bytes.
    */
   public interface HeartbeatSource {
      byte[] getHeartbeatData();

      boolean isPingOnly();
   }

   private class ReceiveThread extends Thread {
      boolean stopRequested;
      Object lock;

      private ReceiveThread() {
         this.stopRequested = false;
         this.lock = new Object();
      }

      public void requestStop() {
         this.stopRequested = true;
         Object lock = this.lock;
         synchronized(lock) {
            this.lock.notifyAll();
         }
      }

      @Override
      public void run() {
         // Starts each connection with an empty buffer, so leftover bytes from a previous one
         // cannot be matched to new requests.
         SocketManager.this.receiveBuffer.clear();
         long lastReceiveTime = SystemClock.elapsedRealtime();
         long lastHeartbeatTime = SystemClock.elapsedRealtime();
         int totalReceived = 0;

         while(!this.stopRequested && SocketManager.this.connectionStatus == ConnectionState.CONNECTED) {
            byte[] data = SocketManager.this.tcpSocket.receive();
            // Any received chunk resets both timers and loops again without waiting, so a burst is
            // drained back to back.
            if (data != null && data.length > 0) {
               lastReceiveTime = SystemClock.elapsedRealtime();
               lastHeartbeatTime = SystemClock.elapsedRealtime();
               SocketManager.this.receiveBuffer.append(data);
               totalReceived += data.length;
               DebugLog.debug(SocketManager.this.tag, "ReceiveRunnable socketTcp.receive size=" + totalReceived);
               continue;
            }

            if (SocketManager.this.heartbeatSource != null) {
               // Without ping-only mode, 20 seconds of silence drops the connection.
               if (!SocketManager.this.heartbeatSource.isPingOnly() && SystemClock.elapsedRealtime() - lastReceiveTime > 20000L) {
                  DebugLog.debug(SocketManager.this.tag, "ReceiveRunnable 20秒没有数据返回断开连接.");
                  // Closing reports DISCONNECTED, which also stops this thread through
                  // onStatusChanged; the return ends it at once.
                  SocketManager.this.tcpSocket.close();
                  return;
               }

               // After 5 seconds of silence a heartbeat is sent at most every 3 seconds.
               if (SystemClock.elapsedRealtime() - lastReceiveTime > 5000L && SystemClock.elapsedRealtime() - lastHeartbeatTime > 3000L) {
                  lastHeartbeatTime = SystemClock.elapsedRealtime();
                  if (SocketManager.this.heartbeatSource.isPingOnly()) {
                     // Heartbeats are written directly on this thread, not through the send pool.
                     SocketManager.this.tcpSocket.send(new byte[]{0});
                  } else {
                     SocketManager.this.tcpSocket.send(SocketManager.this.heartbeatSource.getHeartbeatData());
                  }
               }
            }

            try {
               Object lock = this.lock;
               synchronized(lock) {
                  // Polls every 50 ms when idle; an interrupt is ignored and the loop rechecks its
                  // condition.
                  this.lock.wait(50L);
               }
            } catch (InterruptedException e) {
            }
         }

         DebugLog.debug(SocketManager.this.tag, "-----------------ReceiveRunnable  end------------------");
      }
   }
}
