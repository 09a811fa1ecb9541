/*
 * Wraps one java.net.Socket to an IPv4 host with a 5 second connect timeout and a 500 ms read
 * timeout. connect, send, receive and close are synchronized on the instance, so a receive poll
 * and a write never overlap, and sendOnThread hands send to a pool thread while its caller blocks
 * for the result. Every connect first reports DISCONNECTED, then CONNECTED on success, to the
 * single status listener; close and any I/O error report DISCONNECTED. receive never waits for
 * data: it reads only what is already available and returns null otherwise.
 */
package net.valroza;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import util.HexUtils;
import connection.ConnectionState;
import connection.ConnectionStatusListener;
import logging.DebugLog;

class TcpSocketClient extends SocketClient {
   private InputStream input;
   private ExecutorService executor;
   private String host;
   private OutputStream output;
   private byte[] readBuffer;
   String tag = HexUtils.prefix + "SocketTcpIp";
   private int port;
   private ConnectionStatusListener statusListener;
   private Socket socket;

   public TcpSocketClient() {
      this.socket = null;
      this.port = 0;
      // Reused for every read, so one receive returns at most 4096 bytes.
      this.readBuffer = new byte[4096];
      // Up to 50 pool threads, each ending after 60 s idle, so a discarded client leaves none.
      ThreadPoolExecutor pool = new ThreadPoolExecutor(50, 50, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
      pool.allowCoreThreadTimeOut(true);
      this.executor = pool;
      this.statusListener = null;
   }

   /**
    * The listener runs while this object's monitor is held, since callers such as connect and
    * close are synchronized too.
    */
   private synchronized void notifyStatus(ConnectionState status) {
      DebugLog.debug(this.tag, "connectionStatusChanged=" + this.statusListener + "   status=" + status);
      ConnectionStatusListener listener = this.statusListener;
      if (listener != null) {
         listener.onStatusChanged(status);
      }

   }

   private boolean isSocketConnected() {
      return this.socket != null && this.socket.isConnected();
   }

   public void setStatusListener(ConnectionStatusListener listener) {
      this.statusListener = listener;
   }

   public synchronized boolean close() {
      // Each shutdown step has its own try, so a failure in one still lets the later ones run.
      if (this.socket != null) {
         try {
            if (this.socket.isConnected() && DebugLog.isEnabled()) {
               DebugLog.debug(this.tag, "close() already connected");
            }

            if (this.socket.isConnected()) {
               if (DebugLog.isEnabled()) {
                  DebugLog.debug(this.tag, "close()  socket.shutdownInput()");
               }

               this.socket.shutdownInput();
            }
         } catch (Exception e) {
            DebugLog.error(this.tag, "close()  socket.shutdownInput() ex=" + e.toString());
         }

         try {
            if (this.socket.isConnected()) {
               if (DebugLog.isEnabled()) {
                  DebugLog.debug(this.tag, "close()  socket.shutdownOutput()");
               }

               this.socket.shutdownOutput();
            }
         } catch (Exception e) {
            DebugLog.error(this.tag, "close()  socket.shutdownOutput() ex=" + e.toString());
         }

         try {
            DebugLog.debug(this.tag, "close()");
            this.socket.close();
         } catch (Exception e) {
            DebugLog.error(this.tag, "close()  ex=" + e.toString());
         }
      }

      DebugLog.debug(this.tag, "close() 111");
      // DISCONNECTED is reported and true returned even when no socket existed.
      this.notifyStatus(ConnectionState.DISCONNECTED);
      this.socket = null;
      DebugLog.debug(this.tag, "close()222");
      return true;
   }

   // The host must be given as a dotted IPv4 address.
   public synchronized boolean connect(String host, int port) {
      if (DebugLog.isEnabled()) {
         DebugLog.debug(this.tag, "connect( " + host + "," + port + ")");
      }

      this.host = host;
      this.port = port;
      this.notifyStatus(ConnectionState.DISCONNECTED);
      // A null socket means a fresh one is built; otherwise the existing object is reused.
      if (this.socket == null) {
         try {
            String[] parts = host.split("\\.");
            InetAddress inetAddress = InetAddress.getByAddress(new byte[]{(byte)Integer.parseInt(parts[0]),
                  (byte)Integer.parseInt(parts[1]), (byte)Integer.parseInt(parts[2]), (byte)Integer.parseInt(parts[3])});
            InetSocketAddress address = new InetSocketAddress(inetAddress, port);
            this.socket = new Socket();
            // Throws an IOException if the peer does not accept within 5000 ms.
            this.socket.connect(address, 5000);
            this.output = this.socket.getOutputStream();
            this.input = this.socket.getInputStream();
            // Reads block at most 500 ms before timing out.
            this.socket.setSoTimeout(500);
         } catch (UnknownHostException e) {
            DebugLog.error(this.tag, "connect() ex: UnknownHostException");
            this.socket = null;
            return false;
         } catch (IOException e) {
            DebugLog.error(this.tag, "connect() IOException ex: " + e.toString());
            this.socket = null;
            return false;
         } catch (Exception e) {
            DebugLog.error(this.tag, "connect() Exception ex: " + e.toString());
            this.socket = null;
            return false;
         }
      } else {
         try {
            String[] parts = host.split("\\.");
            InetAddress inetAddress = InetAddress.getByAddress(new byte[]{(byte)Integer.parseInt(parts[0]),
                  (byte)Integer.parseInt(parts[1]), (byte)Integer.parseInt(parts[2]), (byte)Integer.parseInt(parts[3])});
            InetSocketAddress address = new InetSocketAddress(inetAddress, port);
            // An already connected socket is left alone, and the call still reports CONNECTED and
            // returns true.
            if (!this.socket.isConnected()) {
               if (DebugLog.isEnabled()) {
                  DebugLog.debug(this.tag, "connect() .....");
               }

               this.socket.connect(address, 5000);
               this.output = this.socket.getOutputStream();
               this.input = this.socket.getInputStream();
            } else {
               DebugLog.error(this.tag, "connect() already connected");
            }
         } catch (Exception e) {
            // Any failure here drops the socket reference so the next connect builds a new one.
            DebugLog.error(this.tag, "connect()2 ex: IOException");
            this.socket = null;
            return false;
         }
      }

      this.notifyStatus(ConnectionState.CONNECTED);
      DebugLog.error(this.tag, "connect() true");
      return true;
   }

   public synchronized boolean send(byte[] data) {
      // No connection, no stream or null data returns false; an empty array also falls through to
      // false without writing.
      if (this.isSocketConnected() && this.output != null && data != null) {
         try {
            if (data.length > 0) {
               if (DebugLog.isEnabled()) {
                  DebugLog.debug(this.tag, "send() data=" + HexUtils.toHex(data, data.length));
               }

               this.output.write(data);
               return true;
            }
         } catch (IOException e) {
            DebugLog.error(this.tag, "send() IOException = " + e.getMessage() + ",  " + e.toString());
            // A failed write closes the socket, which reports DISCONNECTED to the listener.
            this.close();
         }
      }

      DebugLog.error(this.tag, "send() false");
      return false;
   }

   public boolean sendOnThread(byte[] data) {
      // Requires a connected socket and an input stream; the caller blocks on future.get until
      // send finishes, and any exception there, including interruption, yields false.
      if (this.isSocketConnected() && this.input != null) {
         Future future = this.executor.submit(new Callable() {
            @Override
            public Boolean call() {
               return TcpSocketClient.this.send(data);
            }
         });

         try {
            boolean sent = (Boolean)future.get();
            return sent;
         } catch (Exception e) {
            return false;
         }
      } else {
         DebugLog.error(this.tag, "receiveOnThread disConnect");
         return false;
      }
   }

   /**
    * Shares the monitor with send, so a pool thread writing for sendOnThread waits until a poll
    * returns.
    */
   public synchronized byte[] receive() {
      if (this.isSocketConnected()) {
         InputStream input = this.input;
         if (input != null) {
            try {
               if (input.available() > 0) {
                  for(int i = 0; i < this.readBuffer.length; ++i) {
                     this.readBuffer[i] = (byte)0;
                  }

                  int length = this.input.read(this.readBuffer);
                  if (DebugLog.isEnabled()) {
                     DebugLog.debug(this.tag, "receive() len=" + length);
                  }

                  // A read of -1 at end of stream, or of 0, returns null.
                  if (length > 0) {
                     byte[] data = Arrays.copyOf(this.readBuffer, length);
                     if (DebugLog.isEnabled()) {
                        DebugLog.debug(this.tag, "receive() data=" + HexUtils.toHex(data, data.length));
                     }

                     return data;
                  }

                  return null;
               }

               if (DebugLog.isEnabled()) {
                  DebugLog.debug(this.tag, "receive() len=0");
               }

               // Nothing available returns null immediately; the receive thread relies on this to
               // keep polling and running its heartbeat timers.
               return null;
            } catch (IOException e) {
               DebugLog.error(this.tag, "receive() IOException =" + e.toString());
               // Any IOException, including a read timeout, closes the socket and reports
               // DISCONNECTED.
               this.close();
               return null;
            }
         }
      }

      if (DebugLog.isEnabled()) {
         DebugLog.debug(this.tag, "receive()  isConnected()=" + this.isSocketConnected());
      }

      return null;
   }
}
