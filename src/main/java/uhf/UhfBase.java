/*
 * Shared base for reader wrappers: every instance starts its own background handler thread, whose
 * handler turns a what==1 message carrying a PendingCommand into a call on the current
 * ConnectionStateListener. It also keeps screen-off state that free checks to decide whether to
 * run the two receiver-unregister steps, which here only log.
 */
package uhf;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import connection.ConnectionState;
import connection.ConnectionStateListener;
import entity.InventoryParam;
import util.HexUtils;

public abstract class UhfBase {
    private static final String TAG = HexUtils.LOG_PREFIX + "UhfBase";
    
    protected final int mode = 1;
    protected ConnectionStateListener callback = null;    
    private String powerOffAction = "com.rscja.deviceapi.action.UHF_POWER_OFF";
    protected Handler handler = null;
    private HandlerThread handlerThread = null;
    private boolean isScanning = false;
    protected Context context = null;
    private boolean screenOff = false;
    private long screenOffTime = SystemClock.elapsedRealtime(); // init 时设置
    protected InventoryParam listener = null;

    public UhfBase() {
        // 开启后台线程
        if (handlerThread == null) {
            handlerThread = new HandlerThread("UhfBase-handler-thread");
            handlerThread.start();
            // The handler is bound to the looper of the thread just started, so listener callbacks
            // arrive on that thread rather than on the sender's.
            handler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        // Read into a local once, so a listener cleared between the null check and
                        // the call cannot cause a null dereference.
                        ConnectionStateListener cb = callback;
                        if (cb != null) {
                            // Senders must put a PendingCommand in obj for what 1; messages with
                            // any other what value are ignored.
                            PendingCommand cmd = (PendingCommand) msg.obj;
                            cb.onStateChanged(cmd.command, cmd.payload); // 回调
                        }
                    }
                }
            };
        }
    }

    /**
     * Inner non-static class, so creating one needs an enclosing UhfBase instance.
     */
    public class PendingCommand {
        private ConnectionState command;
        private Object payload;

        public PendingCommand(ConnectionState command, Object payload) {
            this.command = command;
            this.payload = payload;
        }
    }

    protected void unregisterScreenReceiver(Context context) {
        Log.d(TAG, "unregisterScreenReceiver()=" + context + "  screenReceiver=" + null);
        return;
    }

    protected void unregisterPowerOffReceiver(Context context) {
        Log.d(TAG, "unregisterUhfPowerOffReceiver() context=" + context + "  powerOffReceiver=" + null);
        return;
    }

    public boolean free() {
        Log.d(TAG, "free() isScreen_off=" + screenOff);
        // Unregistering is skipped when screenOff is set; either way the flag is cleared
        // afterwards and the method reports true.
        if (!screenOff) {
            unregisterPowerOffReceiver(context);
            unregisterScreenReceiver(context);
        }
        screenOff = false;
        return true;
    }
}
