/*
 * Drives a UHF RFID reader over a network socket. Each public operation checks that the
 * SocketManager reports CONNECTED, asks ReaderCommands for a request frame, sends it with
 * sendAndReceive and passes the reply packet back to ReaderCommands to parse. It returns false,
 * null or -1 when the link is down or no reply arrives. Connecting stores the host and port in
 * connectionConfig, sends a stop frame and confirms the link with a version query. startInventory starts
 * a continuous inventory by sending one inventory frame; if a StateCallback is set, an
 * InventoryThread then keeps calling pollTagData and hands each parsed tag to that callback. The
 * inventorying flag is shared by caller threads, the heartbeat source, the connection listeners
 * and that thread, and most methods are synchronized on this reader, so a command waits for any
 * poll or other command in progress.
 */
package rfid.uhf;

import android.content.Context;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import connection.NetworkUhfDevice;
import connection.ConnectionState;
import connection.ConnectionStateListener;
import connection.ConnectionStatusListener;
import connection.StateCallback;
import logging.DebugLog;
import device.config.DeviceConfig;
import entity.AntennaResult;
import entity.Gen2Params;
import entity.InventoryParam;
import entity.IpPort;
import entity.EpcTidUserMode;
import entity.ReaderConfig;
import entity.SortableEntry;
import net.valroza.SocketManager;
import protocol.Protocol;
import types.Antenna;
import uhf.UhfBase;
import util.HexUtils;

/**
 * Takes connection states from two places, the SocketManager status listener and the Observer
 * callback, and reacts the same way to both. setAddress overwrites the stored host and port.
 */
public class UhfNetworkReader extends UhfBase implements NetworkUhfDevice, Observer {
	private static final String TAG2 = HexUtils.prefix+"UHFNetwork";

	/**
	 * Every command frame and every polled tag packet goes through this one instance.
	 */
	protected SocketManager socketManager = new SocketManager();

	/**
	 * Read once at construction, so the gated log lines below follow the DebugLog setting as it
	 * was when this reader was built.
	 */
	private boolean debugEnabled = DebugLog.isEnabled();

	/**
	 * Set by setInventoryCallback. The polling thread starts only if this is non-null when an
	 * inventory starts, and the thread reads it again for every tag.
	 */
	private StateCallback inventoryCallback = null;
	
	protected ReaderCommands commandBuilder = ReaderCommands.getInstance();

	/**
	 * Holds at most one polling thread and is null when none exists. It is created in
	 * startInventoryThread and cleared in stopInventoryThread.
	 */
	private InventoryThread inventoryThread = null;

	/**
	 * Becomes true just before an inventory frame is sent. It is cleared when the stop is sent,
	 * when a disconnect is seen, or when the send fails. The heartbeat source and the polling
	 * thread's wait length both read it.
	 */
	private boolean inventorying = false;
	private int retryCount = 0;
	
	/**
	 * Keeps the last host (label) and port (code), so init and jumpToBoot can reconnect
	 * without arguments.
	 */
	protected DeviceConfig connectionConfig = DeviceConfig.create();
	
	public UhfNetworkReader() {
		// Heartbeat frames reuse the version query. isPingOnly reports true for as long as an
		// inventory is flagged as running.
		socketManager.setHeartbeatSource(new SocketManager.HeartbeatSource() {

			@Override
			public byte[] getHeartbeatData() {
				return commandBuilder.buildCommand2();
			}

			@Override
			public boolean isPingOnly() {
				return inventorying;
			}
		});
		
		// On DISCONNECTED the flag is cleared and the polling thread stopped before the state is
		// posted, so no poll loop outlives the link. Every state, not only disconnects, is posted
		// as message 1 carrying a PendingCommand with no payload.
		socketManager.setStatusListener(new ConnectionStatusListener() {
			
			@Override
			public void onStatusChanged(ConnectionState status) {
				DebugLog.print(TAG2, "RFIDWithUHFAxNetWorkBase_qcom update status="
						+ status);
				if (status == ConnectionState.DISCONNECTED) {
					inventorying = false;
					stopInventoryThread();
				}
				Message msg = handler.obtainMessage(1,
						new PendingCommand(status, null));
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Liveness test used after a socket opens. A reply whose parsed version string is non-null and
	 * non-empty counts as connected; no reply, or an empty string, gives false.
	 */
	private boolean checkConnected() {
		byte[] data = commandBuilder
				.buildCommand2();
		Protocol.Packet packet = socketManager.sendAndReceive(data);
		if (packet == null) {
			return false;
		}
		String vesionString = commandBuilder.formatVersion(packet.data);
		if (debugEnabled)
			DebugLog.print(TAG2, "isCheackConnect v=" + vesionString);
		if (vesionString == null || vesionString.length() == 0)
			return false;
		return true;
	}

	@Override
	public synchronized boolean free() {
		if (debugEnabled)
			DebugLog.print(TAG2, "free isInventorying=" + inventorying);
		if (isInventorying()) {
			stopInventory();
		}
		socketManager.close();
		stopInventoryThread();
		return true;
	}

	// Sends the stop-inventory command, retrying up to three times.
	@Override
	public synchronized boolean stopInventory() {
		// Without a CONNECTED socket nothing is sent and the method returns false.
		ConnectionState status = getState();
		if (status != ConnectionState.CONNECTED)
			return false;

		byte[] data = commandBuilder
				.buildCommand140();
		DebugLog.print(TAG2, "stopInventory begin");
		// Each try waits up to 1000 ms for any reply, and the loop ends on the first non-null
		// packet, so the worst case is about three seconds.
		for (int k = 0; k < 3; ++k) {
			Protocol.Packet packet = socketManager
					.sendAndReceiveWithTimeout(data, 1000);
			DebugLog.print(TAG2, "stopInventory k=" + k);
			if (packet != null)
				break;
		}
		// The flag is cleared and true is returned whether or not a reply came. The polling thread
		// is not stopped here; it keeps polling at the 200 ms idle rate.
		inventorying = false;

		DebugLog.print(TAG2, "stopInventory end");
		return true;
	}

	@Override
	public void setInventoryCallback(StateCallback callback) {
		this.inventoryCallback = callback;
	}
	
	/**
	 * When pollTagData returns nothing, the loop waits on lock (10 ms while an inventory runs, 200
	 * ms otherwise) and tries again. Each non-null entry goes to the current inventoryCallback.
	 */
	class InventoryThread extends Thread {
		boolean stopRequested = false;
		Object lock = new Object();

		/**
		 * Sets the stop flag, then notifies lock so a thread inside its wait wakes at once instead
		 * of running out the timeout. It does not wait for the thread to end, so one last poll may
		 * still run.
		 */
		public void stopThread() {
			DebugLog.print(TAG2, "InventoryThread stopThread begin");
			stopRequested = true;
			synchronized (lock) {
				lock.notifyAll();
			}
			DebugLog.print(TAG2, "InventoryThread stopThread end");
		}

		@Override
		public void run() {
			DebugLog.print(TAG2, "start InventoryThread!");
			while (stopRequested == false) {
				SortableEntry tagData = pollTagData();
				if (tagData == null) {
					try {
						synchronized (lock) {
							// isInventorying also checks the socket, so after a disconnect the
							// loop falls back to the 200 ms wait.
							if (isInventorying())
								lock.wait(10);
							else
								lock.wait(200);
						}
					} catch (InterruptedException e) {
						// An interrupt is only printed; the loop keeps going until stopRequested
						// is set.
						e.printStackTrace();
					}
					continue;
				}
				// The field is read again for each tag, so setInventoryCallback(null) stops delivery
				// without stopping the thread.
				if (inventoryCallback != null)
					inventoryCallback.onTagRead(tagData);
			}
			DebugLog.print(TAG2, "end InventoryThread!");
		}
	}

	/**
	 * Public entry point that always runs the stop frame and the version check once the socket
	 * opens.
	 */
	public synchronized boolean connect(String host, int port) {
		return connectInternal(host, port, true);
	}

	public boolean connectInternal(String hostname, int port,
			boolean sendInitCommands) {
		// Returns true at once when already CONNECTED, leaving the stored host and port unchanged.
		if (getState() == ConnectionState.CONNECTED) {
			if (debugEnabled)
				DebugLog.print(TAG2, "already connected!");
			return true;
		}

		if (hostname == null && hostname.isEmpty() || port < 1) {
			throw new IllegalArgumentException();
		}
		// Stored before any attempt, so even a failed connect leaves these values for init
		// and jumpToBoot.
		connectionConfig.setCode(port);
		connectionConfig.setLabel(hostname);

		// Makes two attempts. Example: the first socket connect succeeds but the version query
		// gets no reply, so the socket is closed and the second attempt runs; if that one fails
		// too, the result is false.
		for (int index = 1; index <= 2; ++index) {
			boolean result = socketManager.connect(hostname, port);
			if (debugEnabled)
				DebugLog.print(TAG2, "init host=" + hostname + ", port="
						+ port + ">>result=" + result);
			if (result) {
				// After a 100 ms pause, a reader still running an earlier inventory is sent the
				// stop frame (up to three tries) before the version query.
				SystemClock.sleep(100);
				
				stopInventory();
				
				// With sendInitCommands false, an open socket alone counts as success.
				if (sendInitCommands == false || checkConnected())
					return true;
			}
			// Reached after a failed socket connect or a failed version check. The socket is
			// closed before the next attempt.
			socketManager.close();
		}
		return false;
	}

	public ConnectionState getState() {
		// Reports the SocketManager's status without any reader traffic.
		return socketManager.getConnectionStatus();
	}

	@Override
	public void update(Observable obj, Object arg) {
		// Mirrors the status listener. arg must be a ConnectionState: a null arg fails on
		// toString, and any other type fails the cast.
		DebugLog.print(TAG2, "update status=" + arg.toString());

		ConnectionState status = (ConnectionState) arg;
		if (status == ConnectionState.DISCONNECTED) {
			inventorying = false;
			stopInventoryThread();
		}
		Message msg = handler.obtainMessage(1,
				new PendingCommand(status, null));
		handler.sendMessage(msg);
	}

	public synchronized SortableEntry pollTagData() {
		// Takes one packet from receive() and returns null when there is none. A packet is parsed
		// with a fresh, enabled ReaderConfig that carries the InventoryParam stored by startInventory.
		// Because the method is synchronized, it waits for any command in progress and holds
		// commands off while it runs.
		Protocol.Packet packet = socketManager.receive();
		if (packet == null)
			return null;
		ReaderConfig config = new ReaderConfig();
		config.setEnabled(true);
		config.setInventoryParam(listener);
		return commandBuilder.parseTagData(packet, config);
	}
	
	private synchronized boolean startInventoryCommand(int ant, int num1, int num2) {
		if (isSocketConnected() == false) {
			return false;
		}
		// If an inventory is already flagged, returns true without sending another frame or
		// starting a thread.
		if (inventorying) {
			DebugLog.print(TAG2, "isInventorying....true");
			return true;
		}
		// Drops leftover received packets, so the poll loop only sees what arrives after this
		// frame.
		socketManager.clearReceiveBuffer();
		DebugLog.print(TAG2, "startInventoryTag");

		// Set before the send, so the heartbeat already reports ping-only while the frame goes
		// out. It is reset below if the send fails.
		inventorying = true;

		// Only the low 8 bits of each int reach the frame; for example 0xff becomes (byte) -1 and
		// 0xfe becomes (byte) -2.
		byte antenna = (byte) ant;
		byte mode = (byte) num1;
		byte[] data = commandBuilder
				.buildCommand130(new byte[] { antenna, mode });
		// No reply is awaited here; whatever the reader sends back is left for pollTagData.
		if (socketManager.send(data) == false) {
			inventorying = false;
			return false;
		} else {
			startInventoryThread();
			return true;
		}

	}

	private void startInventoryThread() {
		DebugLog.print(TAG2, "startInventoryThread  inventoryCallback=" + inventoryCallback);
		// Without a callback no thread starts, and callers must call pollTagData themselves. A
		// callback set later only takes effect when a thread is next created.
		if (inventoryCallback != null) {
			if (inventoryThread == null) {
				inventoryThread = new InventoryThread();
				inventoryThread.start();
			}
		}
	}

	private void stopInventoryThread() {
		DebugLog.print(TAG2, "stopInventoryThread inventoryThread=" + inventoryThread);
		// The reference is dropped right after asking the thread to stop, so a new start can
		// create a fresh thread even before the old one has exited.
		if (inventoryThread != null) {
			inventoryThread.stopThread();
			inventoryThread = null;
		}
	}

	@Override
	public boolean init(Context context) {
		// The Context is ignored. The method reconnects to whatever host and port connect or
		// setAddress stored earlier.
		return connect(connectionConfig.getLabel(), connectionConfig.getCode());
	}

	public boolean isInventorying() {
		// Uses the local flag, gated on the socket state; nothing is sent to the reader.
		if (isSocketConnected() == false) {
			return false;
		}
		return inventorying;
	}

	protected boolean isSocketConnected() {
		// Cheap local check used as the gate in front of almost every command below.
		return socketManager.getConnectionStatus() == ConnectionState.CONNECTED;
	}

	@Override
	public synchronized boolean startUpgrade() {
		// Round trip: sends the start-update frame and returns the parsed answer. It gives false when
		// there is no socket or no reply.
		if (isSocketConnected() == false) {
			return false;
		}
		byte[] data = commandBuilder.buildCommand194();
		Protocol.Packet packet = socketManager.sendAndReceive(data);
		if (packet == null) {
			return false;
		}

		boolean err = commandBuilder.isUhfStartUpdateSuccess(packet.data);
		return err;
	}

	@Override
	public boolean beepOff() {
		// Sends the set-flag frame with false and reports whether the reply parses as an
		// acknowledgement. beepOn does the same exchange with true.
		if (isSocketConnected() == false) {
			return false;
		}
		byte[] data = commandBuilder
				.buildSetFlagCommand(false);
		Protocol.Packet packet = socketManager.sendAndReceive(data);
		if (packet == null) {
			return false;
		}

		boolean isOk = commandBuilder.isAckOk(packet.data);
		return isOk;
	}

	@Override
	public boolean beepOn() {
		if (isSocketConnected() == false) {
			return false;
		}
		byte[] data = commandBuilder
				.buildSetFlagCommand(true);
		Protocol.Packet packet = socketManager.sendAndReceive(data);
		if (packet == null) {
			return false;
		}

		boolean isOk = commandBuilder.isAckOk(packet.data);
		return isOk;
	}

	@Override
	public synchronized boolean setFrequencyMode(int mode) {
		// Passes mode to the frequency-mode frame unchecked and returns the parsed result; a
		// missing reply gives false.
		if (isSocketConnected() == false) {
			return false;
		}
		byte[] data = commandBuilder.buildCommand44(mode);
		Protocol.Packet packet = socketManager.sendAndReceive(data);
		if (packet == null) {
			return false;
		}

		boolean err = commandBuilder.isSetFrequencyModeSuccess(packet.data);

		if (debugEnabled)
			Log.d(TAG2, "setFrequencyMode() err :" + err);
		return err;
	}

	@Override
	public boolean setWorkMode(int set) {
		// Sends the set-mode frame built from set and returns the parsed reply.
		if (isSocketConnected() == false) {
			return false;
		}
		byte[] data = ReaderCommands
				.getInstance().buildSetModeCommand(set);
		Protocol.Packet packet = socketManager.sendAndReceive(data);
		if (packet == null) {
			return false;
		}
		boolean err = ReaderCommands
				.getInstance().isLockResponse(packet.data);

		return err;
	}

	@Override
	public boolean setTrigger(int low, int high, int step, int limit) {
		// The four values go into the frame as given; no range checks happen here.
		if (isSocketConnected() == false) {
			return false;
		}
		byte[] data = ReaderCommands.getInstance()
				.buildSetNetworkCommand(low, high, step, limit);
		Protocol.Packet packet = socketManager.sendAndReceive(data);
		if (packet == null) {
			return false;
		}

		boolean err = ReaderCommands.getInstance()
				.isReadResponse(packet.data);

		return err;
	}

	@Override
	public int[] getTrigger() {
		if (isSocketConnected() == false) {
			return null;
		}
		byte[] data = ReaderCommands.getInstance()
				.queryRegionCommand();
		Protocol.Packet packet = socketManager.sendAndReceive(data);
		if (packet == null) {
			return null;
		}

		int[] out = ReaderCommands.getInstance()
				.parseFourFieldResponse(packet.data);

		return out;
	}

	@Override
	public void setConnectionStateListener(ConnectionStateListener callback2) {
		// Replaces any earlier listener held in the inherited callback field.
		callback = callback2;
	}

	@Override
	public boolean factoryReset() {
		// Sends the status query and returns the parsed enable flag.
		if (isSocketConnected() == false) {
			return false;
		}
		byte[] data = commandBuilder.buildFactoryResetCommand();
		Protocol.Packet packet = socketManager.sendAndReceive(data);
		if (packet == null) {
			return false;
		}

		boolean err = this.commandBuilder.isEnableResponse(packet.data);

		return err;
	}

	@Override
	public Gen2Params getGen2() {
		byte[] recData = null;
		if (debugEnabled)
			Log.d(TAG2, "GetGen2()=========");

		if (isSocketConnected() == false) {
			return null;
		}
		byte[] data = commandBuilder.buildCommand34();
		Protocol.Packet packet = socketManager.sendAndReceive(data);
		if (packet == null) {
			return null;
		}
		recData = commandBuilder.parseQueryParams(packet.data);

		if (recData == null)
			return null;

		if (debugEnabled) {
			// The log line, like the mapping below, indexes entries 0 to 13, so the parsed array
			// must hold at least fourteen bytes.
			StringBuilder stringBuilder = new StringBuilder()
					.append("target data[0]=")
					.append(String.valueOf(recData[0]))
					.append(",action data[1]=")
					.append(String.valueOf(recData[1]))
					.append(",t data[2]=")
					.append(String.valueOf(recData[2]))
					.append(",q data[3]=")
					.append(String.valueOf(recData[3]))
					.append(",startQ data[4]=")
					.append(String.valueOf(recData[4]))
					.append(",minQ data[5]=")
					.append(String.valueOf(recData[5]))
					.append(",maxQ data[6]=")
					.append(String.valueOf(recData[6]))
					.append(",dr data[7]=")
					.append(String.valueOf(recData[7]))
					.append(",coding data[8]=")
					.append(String.valueOf(recData[8]))
					.append(", p data[9]=")
					.append(String.valueOf(recData[9]))
					.append(",Sel data[10]=")
					.append(String.valueOf(recData[10]))
					.append(",Session data[11]=")
					.append(String.valueOf(recData[11]))
					.append(",g data[12]=")
					.append(String.valueOf(recData[12]))
					.append(",linkFrequency data[13]=")
					.append(String.valueOf(recData[13]));

			if (debugEnabled)
				Log.d(TAG2, stringBuilder.toString());
		}
		char[] chars = HexUtils.bytesToChars(recData, recData.length);

		Gen2Params params = new Gen2Params();

		// Index order: target, action, T, Q, startQ, minQ, maxQ, dr, coding, P, Sel, Session, G,
		// linkFrequency. This is the same order setGen2 writes them.
		params.setTarget(chars[0]);
		params.setAction(chars[1]);

		params.setT(chars[2]);
		params.setQ(chars[3]);
		params.setStartQ(chars[4]);
		params.setMinQ(chars[5]);
		params.setMaxQ(chars[6]);
		params.setDr(chars[7]);
		params.setCoding(chars[8]);

		params.setP(chars[9]);
		params.setSel(chars[10]);
		params.setSession(chars[11]);
		params.setG(chars[12]);
		params.setLinkFrequency(chars[13]);

		return params;
	}

	@Override
	public int getWorkMode() {
		// Returns -1 when there is no connection or no reply; otherwise it returns the parsed
		// power value. The getters below use the same -1 convention.
		if (isSocketConnected() == false) {
			return -1;
		}
		byte[] data = ReaderCommands.getInstance()
				.queryWorkModeCommand();
		Protocol.Packet packet = socketManager.sendAndReceive(data);
		if (packet == null) {
			return -1;
		}

		int num = ReaderCommands.getInstance()
				.parseIntValue(packet.data);

		return num;
	}

	@Override
	public int getFastInventoryMode() {
		if (isSocketConnected() == false) {
			return -1;
		}
		byte[] data = commandBuilder.buildCommand102();
		Protocol.Packet packet = socketManager.sendAndReceive(data);
		if (packet == null) {
			return -1;
		}

		int p = commandBuilder.parseFastInventoryMode(packet.data);

		return p;
	}

	@Override
	public synchronized int getTemperature() {
		if (isSocketConnected() == false) {
			return -1;
		}
		byte[] data = commandBuilder.buildCommand52();
		Protocol.Packet packet = socketManager.sendAndReceive(data);
		if (packet == null) {
			return -1;
		}

		int num = commandBuilder.parseTemperature(packet.data);

		return num;
	}

	@Override
	public synchronized int getContinuousWave() {
		if (isSocketConnected() == false) {
			return -1;
		}
		byte[] data = commandBuilder.buildCommand38();
		Protocol.Packet packet = socketManager.sendAndReceive(data);
		if (packet == null) {
			return -1;
		}

		int err = commandBuilder.isCWOn(packet.data);

		return err;
	}

	@Override
	public synchronized int getRFLink() {
		if (isSocketConnected() == false) {
			return -1;
		}
		byte[] data = commandBuilder.buildCommand84();
		Protocol.Packet packet = socketManager.sendAndReceive(data);
		if (packet == null) {
			return -1;
		}

		int level = commandBuilder.parseRFLink(packet.data);

		return level;
	}

	@Override
	public synchronized int getFrequencyMode() {
		if (isSocketConnected() == false) {
			return -1;
		}
		byte[] data = commandBuilder.buildCommand46();
		Protocol.Packet packet = socketManager.sendAndReceive(data);
		if (packet == null) {
			return -1;
		}

		// The parsed byte is masked to 0..255 below, so region 0x80 reads back as 128.
		byte repeats = commandBuilder.isFrequencyModeValid(packet.data);

		if (debugEnabled)
			DebugLog.print(TAG2, "getFrequencyMode() err :" + (int) repeats);

		return repeats == -1 ? -1 : repeats & 0xff;
	}

	@Override
	public String getShortVersion() {
		// Sends the name query and returns the parsed string, or null.
		if (isSocketConnected() == false) {
			return null;
		}
		byte[] data = commandBuilder.buildCommand2();
		Protocol.Packet packet = socketManager.sendAndReceive(data);
		if (packet == null) {
			return null;
		}

		String vesionString = commandBuilder.parseVersion(packet.data);
		if (debugEnabled)
			DebugLog.print(TAG2, "getVersion() vesionString:" + vesionString);

		return vesionString;
	}

	@Override
	public synchronized String getVersion() {
		if (isSocketConnected() == false) {
			return null;
		}
		byte[] data = commandBuilder.buildCommand2();
		Protocol.Packet packet = socketManager.sendAndReceive(data);
		if (packet == null) {
			return null;
		}

		String vesionString = commandBuilder.formatVersion(packet.data);
		if (debugEnabled)
			DebugLog.print(TAG2, "getVersion() vesionString:" + vesionString);

		return vesionString;
	}

	@Override
	public boolean lockMem(String id, int bank, int start, int len,
			String pw, String mask) {
		if (isSocketConnected() == false) {
			return false;
		}
		byte[] data = commandBuilder.buildCommand136(id, bank, start,
				len, pw, mask);
		Protocol.Packet packet = socketManager.sendAndReceive(data);
		if (packet == null) {
			return false;
		}

		boolean err = commandBuilder.isLockSuccess(packet.data);
		DebugLog.print(TAG2, "lockMem() err :" + err);

		return err;
	}

	@Override
	public synchronized boolean setEpcMode() {
		if (isSocketConnected() == false) {
			return false;
		}
		byte[] data = commandBuilder.buildCommand112Reset();
		Protocol.Packet packet = socketManager.sendAndReceive(data);
		if (packet == null) {
			return false;
		}

		boolean err = commandBuilder.isSetEpcTidUserModeResult(packet.data);

		return err;
	}

	@Override
	public synchronized boolean setEpcAndTidMode() {
		if (isSocketConnected() == false) {
			return false;
		}
		byte[] data = commandBuilder.buildCommand112();
		Protocol.Packet packet = socketManager.sendAndReceive(data);
		if (packet == null) {
			return false;
		}

		boolean err = commandBuilder.isSetEpcTidUserModeResult(packet.data);

		return err;
	}

	@Override
	public synchronized boolean startInventory(InventoryParam inventoryParam) {
		int tm = 0;
		int ant = 0;
		if (inventoryParam == null || inventoryParam.getOptions() == null) {
			ant = 0;
			tm = 0;
		} else {
			// Selected flag wins with 0xff; enabled alone gives 0xff / 0xfe.
			ant = inventoryParam.getOptions().isEnabled() ? 0xfe: 0;
			
			ant = inventoryParam.getOptions().isExtended() ? 0xff: ant;

			tm = inventoryParam.getOptions().isExtended() ? 0xff: 0;
			
			tm = inventoryParam.getOptions().isEnabled() ? 0xff: tm;
		}
		int n = 6;

		// tm goes in as the first frame byte and ant as the second. Example: enabled only gives
		// ant 0xfe and tm 0xff, so the bytes are {0xff, 0xfe}; selected only gives {0xff, 0xff}.
		if (startInventoryCommand(tm, ant, n)) {
			// Also runs when an inventory was already flagged. startInventory and pollTagData are both
			// synchronized, so no poll can run between the send and this assignment.
			this.listener = inventoryParam;
			return true;
		} else
			return false;
	}

	@Override
	public synchronized SortableEntry inventorySingleTag() {
		if (isSocketConnected() == false) {
			return null;
		}
		byte[] data = commandBuilder.buildCommand128();
		Protocol.Packet packet = socketManager.sendAndReceive(data);
		if (packet == null) {
			return null;
		}

		return commandBuilder.parseReadData(packet.data);
	}

	@Override
	public boolean setPower(Antenna ant, int value) {
		DebugLog.print(TAG2, "setPower");

		if (ant == null)
			return false;

		int val = value;
		if (val > 30)
			val = 30;
		if (value < 1)
			val = 1;

		byte[] data = commandBuilder.buildCommand16(ant.getValue(),
				val);
		Protocol.Packet packet = socketManager.sendAndReceive(data);
		if (packet == null) {
			return false;
		}

		boolean err = commandBuilder.isSetPowerSuccess(packet.data);
		System.out.println("setPower() err :" + err);
		return err;
	}

	@Override
	public boolean setContinuousWave(int port) {
		// The char cast keeps the low 16 bits, so 70000 becomes 4464.
		if (isSocketConnected() == false) {
			return false;
		}
		byte[] data = commandBuilder.buildCommand36((char) port);
		Protocol.Packet packet = socketManager.sendAndReceive(data);
		if (packet == null) {
			return false;
		}

		boolean err = commandBuilder.isSetCWSuccess(packet.data);

		return err;
	}

	@Override
	public List getAntennaStates() {
		if (isSocketConnected() == false) {
			return null;
		}
		byte[] data = commandBuilder.queryAntennaCommand();
		Protocol.Packet packet = socketManager.sendAndReceive(data);
		if (packet == null) {
			return null;
		}

		byte pd[] = commandBuilder.validResponse(packet.data);

		List<AntennaResult> localArrayList = null;
		// pd[1] holds ANT1..ANT8, pd[0] holds ANT9..ANT16, one bit each
		if (pd != null && pd.length >= 2) {
			localArrayList = new ArrayList<AntennaResult>();
			boolean antennaFlag1 = ((pd[1] & 0x01) == 0x01);
			localArrayList.add(new AntennaResult(Antenna.ANT1, antennaFlag1));

			antennaFlag1 = ((pd[1] & 0x02) == 2);
			localArrayList.add(new AntennaResult(Antenna.ANT2, antennaFlag1));
			antennaFlag1 = ((pd[1] & 0x04) == 4);
			localArrayList.add(new AntennaResult(Antenna.ANT3, antennaFlag1));

			antennaFlag1 = ((pd[1] & 0x08) == 8);
			localArrayList.add(new AntennaResult(Antenna.ANT4, antennaFlag1));

			antennaFlag1 = ((pd[1] & 0x10) == 16);
			localArrayList.add(new AntennaResult(Antenna.ANT5, antennaFlag1));

			antennaFlag1 = ((pd[1] & 0x20) == 32);
			localArrayList.add(new AntennaResult(Antenna.ANT6, antennaFlag1));

			antennaFlag1 = ((pd[1] & 0x40) == 64);
			localArrayList.add(new AntennaResult(Antenna.ANT7, antennaFlag1));

			antennaFlag1 = ((pd[1] & 0x80) == 128);
			localArrayList.add(new AntennaResult(Antenna.ANT8, antennaFlag1));

			antennaFlag1 = ((pd[0] & 0x01) == 0x01);
			localArrayList.add(new AntennaResult(Antenna.ANT9, antennaFlag1));

			antennaFlag1 = ((pd[0] & 0x02) == 2);
			localArrayList.add(new AntennaResult(Antenna.ANT10, antennaFlag1));
			antennaFlag1 = ((pd[0] & 0x04) == 4);
			localArrayList.add(new AntennaResult(Antenna.ANT11, antennaFlag1));

			antennaFlag1 = ((pd[0] & 0x08) == 8);
			localArrayList.add(new AntennaResult(Antenna.ANT12, antennaFlag1));

			antennaFlag1 = ((pd[0] & 0x10) == 16);
			localArrayList.add(new AntennaResult(Antenna.ANT13, antennaFlag1));

			antennaFlag1 = ((pd[0] & 0x20) == 32);
			localArrayList.add(new AntennaResult(Antenna.ANT14, antennaFlag1));

			antennaFlag1 = ((pd[0] & 0x40) == 64);
			localArrayList.add(new AntennaResult(Antenna.ANT15, antennaFlag1));

			antennaFlag1 = ((pd[0] & 0x80) == 128);
			localArrayList.add(new AntennaResult(Antenna.ANT16, antennaFlag1));
		}

		return localArrayList;
	}

	@Override
	public synchronized boolean setTagFocus(boolean shuffled) {
		if (isSocketConnected() == false) {
			return false;
		}
		byte[] data = commandBuilder
				.buildCommand92(shuffled ? 1 : 0);
		Protocol.Packet packet = socketManager.sendAndReceive(data);
		if (packet == null) {
			return false;
		}

		boolean err = commandBuilder.isSetTagfocusSuccess(packet.data);

		return err;
	}

	@Override
	public EpcTidUserMode getEpcTidUserMode() {
		if (isSocketConnected() == false) {
			return null;
		}
		byte[] data = commandBuilder.buildCommand114((char) 0, (char) 0);
		Protocol.Packet packet = socketManager.sendAndReceive(data);
		if (packet == null) {
			return null;
		}

		byte pd[] = commandBuilder.parseEpcTidModeData(packet.data);
		if (pd == null) {
			return null;
		}

		EpcTidUserMode.Builder builder = new EpcTidUserMode.Builder();
		builder.setMode(pd[0]);
		// mode 2 carries two extra unsigned values
		if (pd[0] == 2) {
			// Masking gives 0..255, so a raw byte of -56 becomes 200. Mode 2 needs at least three
			// parsed bytes.
			builder.setOffset(pd[1] & 0xff);
			builder.setLength(pd[2] & 0xff);
		}
		return builder.build();
	}

	@Override
	public synchronized boolean setFastId(boolean active) {
		if (isSocketConnected() == false) {
			return false;
		}
		byte[] data = commandBuilder
				.buildCommand96((char) (active ? 1 : 0));
		Protocol.Packet packet = socketManager.sendAndReceive(data);
		if (packet == null) {
			return false;
		}

		boolean boo = commandBuilder.isFastIdSuccess(packet.data);

		return boo;
	}

	@Override
	public synchronized boolean setEpcAndTidUserMode(int power, int rssi) {
		if (isSocketConnected() == false) {
			return false;
		}
		byte[] data = commandBuilder.buildCommand112Params(power, rssi);
		Protocol.Packet packet = socketManager.sendAndReceive(data);
		if (packet == null) {
			return false;
		}

		boolean err = commandBuilder.isSetEpcTidUserModeResult(packet.data);

		return err;
	}

	@Override
	public boolean setGen2(Gen2Params params) {
		int target = params.getTarget();
		int action = params.getAction();
		int t = params.getT();
		int Q = params.getQ();
		int startQ = params.getStartQ();
		int minQ = params.getMinQ();
		int maxQ = params.getMaxQ();
		int dr = params.getDr();
		int coding = params.getCoding();
		int p = params.getP();
		int sel = params.getSel();
		int session = params.getSession();
		int g = params.getG();
		int linkFrequency = params.getLinkFrequency();

		if (isSocketConnected() == false) {
			return false;
		}
		byte[] data = commandBuilder.buildCommand32((char) target,
				(char) action, (char) t, (char) Q, (char) startQ,
				(char) minQ, (char) maxQ, (char) dr, (char) coding,
				(char) p, (char) sel, (char) session, (char) g,
				(char) linkFrequency);
		Protocol.Packet packet = socketManager.sendAndReceive(data);
		if (packet == null) {
			return false;
		}

		boolean bool2 = commandBuilder.isSuccessResponse(packet.data);

		return bool2;
	}

	@Override
	public String readData(String tag, int mode, int unk1, int unk2) {
		// Blank or non-hex tags return null without traffic. Otherwise this delegates to readData
		// with fixed 1, 0, 0, "00", and mode, unk1 and unk2 become unk, ctl and desc.
		if (HexUtils.isBlank(tag))
			return null;
		if (!HexUtils.isHexString(tag))
			return null;

		String key = readData(tag, 1, 0, 0, "00", mode, unk1, unk2);
		return key;
	}

	@Override
	public synchronized boolean killTag(String name) {
		return killTag(name, 0, 0, 0, "00");
	}

	@Override
	public boolean killTag(String id, int associatedId, int tidLen,
			int userLen, String tidOffset) {
		if (isSocketConnected() == false) {
			return false;
		}
		byte[] data = commandBuilder.buildCommand138(id,
				associatedId, tidLen, userLen, tidOffset);
		Protocol.Packet packet = socketManager.sendAndReceive(data);
		if (packet == null) {
			return false;
		}

		boolean err = commandBuilder.isKillSuccess(packet.data);

		return err;
	}

	@Override
	public boolean writeData(String id, int bank, int start, int count,
			String content) {
		if (!HexUtils.isBlank(id) && !HexUtils.isBlank(content)) {
			return writeData(id, 1, 32, 0, "00", bank, start, count, content);
		}
		return false;
	}

	@Override
	public boolean writeData(String id, int addrs, int off, int len,
			String mask, int bank, int start, int count, String content) {
		if (isSocketConnected() == false) {
			return false;
		}
		byte[] data = commandBuilder.buildCommand134(id, addrs, off, len,
				mask, bank, start, count, content);
		Protocol.Packet packet = socketManager.sendAndReceive(data);
		if (packet == null) {
			return false;
		}

		boolean err = commandBuilder.isWriteSuccess(packet.data);

		return err;
	}

	@Override
	public String readData(String id, int addrs, int off, int len, String mask,
			int unk, int ctl, int desc) {
		if (isSocketConnected() == false) {
			return null;
		}
		byte[] data = commandBuilder.buildCommand132(id, addrs, off,
				len, mask, unk, ctl, desc);
		Protocol.Packet packet = socketManager.sendAndReceive(data);
		if (packet == null) {
			return null;
		}

		String err = commandBuilder.parseReadString(packet.data);

		return err;
	}

	@Override
	public boolean setAntennaStates(List list) {
		if (isSocketConnected() == false) {
			return false;
		}
		if (list == null)
			return false;

		if (list.size() > 16)
			return false;

		byte[] gData = new byte[2];

		// Antennas not named in list keep the flag read back from the reader.
		List antList = getAntennaStates();
		if (antList == null) {
			DebugLog.print(TAG2, "getANT fail");
			return false;
		}

		// Matches by enum identity. If list names an antenna twice, the later entry wins, and
		// every element must be an AntennaResult or the cast fails.
		for (AntennaResult current : (List<AntennaResult>) antList) {
			for (AntennaResult requested : (List<AntennaResult>) list) {
				if (current.getAntenna() == requested.getAntenna()) {
					current.setEnabled(requested.isEnabled());
				}
			}
		}

		// gData[1] carries ANT1..ANT8, gData[0] carries ANT9..ANT16
		for (int k = 0; k < antList.size(); k++) {
			DebugLog.print(
					TAG2,
					((AntennaResult) antList.get(k)).getAntenna() + " :"
							+ ((AntennaResult) antList.get(k)).isEnabled());
			if (((AntennaResult) antList.get(k)).isEnabled()) {
				if (((AntennaResult) antList.get(k)).getAntenna() == Antenna.ANT1) {
					gData[1] |= 0x01;
				} else if (((AntennaResult) antList.get(k)).getAntenna() == Antenna.ANT2) {
					gData[1] |= 0x02;
				} else if (((AntennaResult) antList.get(k)).getAntenna() == Antenna.ANT3) {
					gData[1] |= 0x04;
				} else if (((AntennaResult) antList.get(k)).getAntenna() == Antenna.ANT4) {
					gData[1] |= 0x08;
				} else if (((AntennaResult) antList.get(k)).getAntenna() == Antenna.ANT5) {
					gData[1] |= 0x10;
				} else if (((AntennaResult) antList.get(k)).getAntenna() == Antenna.ANT6) {
					gData[1] |= 0x20;
				} else if (((AntennaResult) antList.get(k)).getAntenna() == Antenna.ANT7) {
					gData[1] |= 0x40;
				} else if (((AntennaResult) antList.get(k)).getAntenna() == Antenna.ANT8) {
					gData[1] |= 0x80;
				} else if (((AntennaResult) antList.get(k)).getAntenna() == Antenna.ANT9) {
					gData[0] |= 1;
				} else if (((AntennaResult) antList.get(k)).getAntenna() == Antenna.ANT10) {
					gData[0] |= 2;
				} else if (((AntennaResult) antList.get(k)).getAntenna() == Antenna.ANT11) {
					gData[0] |= 4;
				} else if (((AntennaResult) antList.get(k)).getAntenna() == Antenna.ANT12) {
					gData[0] |= 8;
				} else if (((AntennaResult) antList.get(k)).getAntenna() == Antenna.ANT13) {
					gData[0] |= 0x10;
				} else if (((AntennaResult) antList.get(k)).getAntenna() == Antenna.ANT14) {
					gData[0] |= 0x20;
				} else if (((AntennaResult) antList.get(k)).getAntenna() == Antenna.ANT15) {
					gData[0] |= 0x40;
				} else if (((AntennaResult) antList.get(k)).getAntenna() == Antenna.ANT16) {
					gData[0] |= 0x80;
				}
			}
		}

		// Example: after the merge, ANT1, ANT2 and ANT10 are selected, which gives gData[1]=0x03
		// and gData[0]=0x02.
		byte[] data = commandBuilder.buildCharCommand((char) 1,
				gData);
		Protocol.Packet packet = socketManager.sendAndReceive(data);
		if (packet == null) {
			return false;
		}

		boolean isOk = commandBuilder.isAckResponse(packet.data);

		return isOk;
	}

	@Override
	public boolean setFilter(int type, int start, int len, String mask) {
		if (isSocketConnected() == false) {
			return false;
		}
		byte[] data = commandBuilder.buildCommand110((char) type, start,
				len, mask);
		Protocol.Packet packet = socketManager.sendAndReceive(data);
		if (packet == null) {
			return false;
		}

		boolean err = commandBuilder.isSetFilterSuccess(packet.data);

		return err;
	}

	@Override
	public boolean setRelay(byte b) {
		if (isSocketConnected() == false) {
			return false;
		}
		byte[] data = ReaderCommands.getInstance()
				.buildThreeByteCommand((byte) 1, (byte) 1, b);
		Protocol.Packet packet = socketManager.sendAndReceive(data);
		if (packet == null) {
			return false;
		}

		boolean err = ReaderCommands
				.getInstance().isSetResponse(packet.data);

		return err;
	}

	@Override
	public boolean getBeep() {
		if (isSocketConnected() == false) {
			return false;
		}
		byte[] data = commandBuilder.queryByteCommand();
		Protocol.Packet packet = socketManager.sendAndReceive(data);
		if (packet == null) {
			return false;
		}

		int id = commandBuilder.parseSingleByteValue(packet.data);

		return id == 1;
	}

	@Override
	public synchronized boolean setFreHop(float set) {
		if (isSocketConnected() == false) {
			return false;
		}
		byte[] data = commandBuilder
				.buildCommand20((int) (set * 1000.0f));
		Protocol.Packet packet = socketManager.sendAndReceive(data);
		if (packet == null) {
			return false;
		}

		boolean err = commandBuilder.isSetJumpFrequencySuccess(packet.data);

		return err;
	}

	@Override
	public boolean setFastInventoryMode(boolean b) {
		if (isSocketConnected() == false) {
			return false;
		}
		byte[] data = commandBuilder.buildCommand100(b);
		Protocol.Packet packet = socketManager.sendAndReceive(data);
		if (packet != null) {
			return commandBuilder.isSetFastInventoryModeSuccess(packet.data);
		}
		return false;
	}

	@Override
	public byte[] getInputStatus() {
		if (isSocketConnected() == false) {
			return null;
		}
		byte[] data = ReaderCommands.getInstance()
				.queryDataCommand();
		Protocol.Packet packet = socketManager.sendAndReceive(data);
		if (packet == null) {
			return null;
		}

		byte[] bytes = ReaderCommands.getInstance()
				.parseTwoByteResponse(packet.data);

		return bytes;
	}

	@Override
	public synchronized boolean setRFLink(int set) {
		if (isSocketConnected() == false) {
			return false;
		}
		byte[] data = commandBuilder.buildCommand82(set);
		Protocol.Packet packet = socketManager.sendAndReceive(data);
		if (packet == null) {
			return false;
		}

		boolean err = commandBuilder.isSetRFLinkSuccess(packet.data);

		return err;
	}

	@Override
	public synchronized boolean setProtocol(int off) {
		if (isSocketConnected() == false) {
			return false;
		}
		byte[] data = commandBuilder.buildCommand6(off);
		Protocol.Packet packet = socketManager.sendAndReceive(data);
		if (packet == null) {
			return false;
		}

		boolean err = commandBuilder.isSuccessResponse(packet.data);

		return err;
	}

	@Override
	public IpPort getLocalIp() {
		if (isSocketConnected() == false) {
			return null;
		}
		byte[] data = ReaderCommands.getInstance()
				.queryAddressCommand();
		Protocol.Packet packet = socketManager.sendAndReceive(data);
		if (packet == null) {
			return null;
		}

		IpPort smartPhoneEndpointIFConfig = ReaderCommands.getInstance()
				.parseIpPortResponse(packet.data);
		return smartPhoneEndpointIFConfig;
	}

	@Override
	public boolean setLocalIp(IpPort ipPort) {
		// A null ipPort gives false without any traffic.
		if (isSocketConnected() && ipPort != null) {
			byte[] data = ReaderCommands.getInstance()
					.buildSetIpCommand(ipPort);
			Protocol.Packet packet = socketManager.sendAndReceive(data);
			if (packet == null) {
				return false;
			}

			return ReaderCommands.getInstance()
					.isClearResponse(packet.data);
		}
		return false;
	}

	@Override
	public IpPort getDestIp() {
		if (isSocketConnected() == false) {
			return null;
		}
		byte[] data = commandBuilder.queryIpPortCommand();
		Protocol.Packet packet = socketManager.sendAndReceive(data);
		if (packet == null) {
			return null;
		}

		return commandBuilder.parseServerAddress(packet.data);
	}

	@Override
	public boolean setDestIp(IpPort ipPort) {
		// A null ipPort gives false without any traffic.
		if (isSocketConnected() && ipPort != null) {
			byte[] data = commandBuilder.buildSetServerCommand(ipPort);
			Protocol.Packet packet = socketManager.sendAndReceive(data);
			if (packet == null) {
				return false;
			}

			return commandBuilder.isWriteResponse(packet.data);
		}
		return false;
	}

	@Override
	public synchronized boolean jumpToApp() {
		if (isSocketConnected() == false) {
			return false;
		}
		byte[] data = commandBuilder.buildCommand192((char) 1);
		Protocol.Packet packet = socketManager.sendAndReceive(data);
		if (packet == null) {
			return false;
		}

		boolean bool2 = commandBuilder.isUhfJump2BootSuccess(packet.data);

		return bool2;
	}

	// After a successful switch the reader restarts, so the socket is reopened.
	@Override
	public boolean jumpToBoot() {
		// Not synchronized, unlike jumpToApp.
		if (isSocketConnected() == false) {
			return false;
		}
		byte[] data = commandBuilder.buildCommand192((char) 0);
		Protocol.Packet packet = socketManager.sendAndReceive(data);
		if (packet == null) {
			return false;
		}

		boolean bool2 = commandBuilder.isUhfJump2BootSuccess(packet.data);

		// When the parse reports success, the value returned becomes the reconnect result. The raw
		// socket connect after the 1000 ms pause skips the stop frame and version check that
		// connectInternal performs.
		if (bool2) {
			socketManager.close();
			if (debugEnabled)
				Log.d(TAG2, "uhfJump2BootSTM32 result" + "  socketManage.close()");
			SystemClock.sleep(1000);
			bool2 = socketManager.connect(
					this.connectionConfig.getLabel(),
					this.connectionConfig.getCode());

			if (debugEnabled)
				Log.d(TAG2, "uhfJump2BootSTM32 result" + " connect=" + bool2);
		}

		return bool2;
	}

	@Override
	public synchronized boolean stopUpgrade() {
		if (isSocketConnected() == false) {
			return false;
		}
		byte[] data = commandBuilder.buildCommand198();
		Protocol.Packet packet = socketManager.sendAndReceive(data);
		if (packet == null) {
			return false;
		}

		boolean bool2 = commandBuilder.isUhfStopUpdateSuccess(packet.data);

		return bool2;
	}

	@Override
	public List getPowers() {
		byte[] data = commandBuilder.buildCommand18();
		Protocol.Packet packet = socketManager.sendAndReceive(data);
		if (packet == null) {
			return null;
		}

		List Drawables = commandBuilder.parseInventoryList(packet.data);

		return Drawables;
	}

	@Override
	public synchronized void setAddress(String label, int code) {
		connectionConfig.setCode(code);
		connectionConfig.setLabel(label);
	}

	@Override
	public synchronized boolean lockMem(String id, String state) {
		id = HexUtils.normalize(id);
		state = HexUtils.normalize(state);

		// Delegates with bank 1, start 0, length 0 and an empty password, passing state as the
		// final mask argument.
		boolean bool = lockMem(id, 1, 0, 0, "", state);
		if (bool)
			return true;
		DebugLog.print(TAG2, "lockMem() err :" + bool);
		return false;
	}
	
	@Override
	public synchronized boolean sendUpgradeData(byte[] val) {
		byte[] bytes = new byte[64];
		if (val.length < 64) {
			for (int i = 0; i < val.length; i++)
				bytes[i] = val[i];
		} else
			for (int i = 0; i < 64; i++)
				bytes[i] = val[i];

		if (isSocketConnected() == false) {
			return false;
		}
		byte[] data = commandBuilder.buildCommand196Padded(bytes);
		Protocol.Packet packet = socketManager.sendAndReceive(data);
		if (packet == null) {
			return false;
		}

		boolean err = commandBuilder.isUhfUpdatingSuccess(packet.data);

		return err;
	}

}
