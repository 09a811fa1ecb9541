package com.example.uhf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.example.uhf.activity.UHFMainActivity;

import connection.ConnectionState;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** Connecting, disconnecting, the menu dialogs and a reader that goes away, on each back end. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ConnectTest {
    /**
     * The runner calls this once and builds one test instance per row; the name pattern labels
     * each run with the back end's enum name.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> backends() {
        return Harness.backends();
    }

    private final Harness h;

    /**
     * Only builds the harness; nothing is served or launched until a test calls start.
     */
    public ConnectTest(Harness.Backend backend) {
        h = new Harness(backend);
    }

    @After
    public void tearDown() {
        h.stop();
    }

    /**
     * The status line is the status label followed by the connected word, so tests compare the
     * whole text.
     */
    private String connected() {
        return h.activity.getString(R.string.conn_status) + h.activity.getString(R.string.conn_status_connection);
    }

    private String disconnected() {
        return h.activity.getString(R.string.conn_status) + h.activity.getString(R.string.conn_status_disconnect);
    }

    /**
     * A throwaway PopupMenu supplies a MenuItem carrying just the wanted id. The main looper is
     * idled so the dialog is shown before the message of the newest alert dialog is read.
     */
    static String menuDialog(UHFMainActivity activity, int itemId) {
        MenuItem item = new PopupMenu(activity, null).getMenu().add(0, itemId, 0, "");
        activity.onOptionsItemSelected(item);
        Harness.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void connectsShowsVersionAndTemperatureThenDisconnects() throws Exception {
        h.start();
        List<ConnectionState> states = new ArrayList<>();
        // The recording listener is set before connecting so that every state change made during
        // the connect is captured.
        h.activity.statusListener = states::add;
        assertEquals(connected(), h.connect());
        // Only the last state must be CONNECTED; the states before it are checked only for
        // CONNECTING.
        assertEquals(ConnectionState.CONNECTED, states.get(states.size() - 1));
        // only the USB reader reports the attempt itself
        assertEquals(h.backend == Harness.Backend.USB, states.contains(ConnectionState.CONNECTING));
        // The newest dialog is the init spinner shown during the connect, and it must already be
        // dismissed when connect returns.
        ProgressDialog spinner = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("init...", shadowOf(spinner).getMessage().toString());
        assertFalse(spinner.isShowing());
        assertEquals("1.2.3", menuDialog(h.activity, R.id.UHF_ver));
        // The temperature text only has to contain 26, whatever wording surrounds it.
        assertTrue(menuDialog(h.activity, R.id.UHF_temperature).contains("26"));
        h.click(R.id.btDisConn);
        // The disconnect may finish later, so the status line is polled for up to five seconds.
        assertTrue(Harness.waitFor(() -> disconnected().equals(h.status()), 5000));
        // Once disconnected, the version dialog shows an empty message.
        assertEquals("", menuDialog(h.activity, R.id.UHF_ver));
    }

    @Test
    public void failedConnectToastsAndStaysDisconnected() throws Exception {
        h.start();
        // Only the TCP screen has a port field, so only TCP tries a connect with it cleared.
        if (h.backend == Harness.Backend.TCP) {
            // a cleared port field fails the connect at once
            h.text(R.id.etPort).setText("");
            h.click(R.id.btConn);
            assertEquals("init fail", ShadowToast.getTextOfLatestToast());
        }
        if (h.backend == Harness.Backend.USB) {
            Harness.attachUsbDevice(false);
        } else {
            h.reader.shutDown();
            h.uart = h.uart + "-missing";
        }
        String status = h.connect();
        assertEquals("init fail", ShadowToast.getTextOfLatestToast());
        assertEquals(disconnected(), status);
    }

    @Test
    public void readerThatGoesAwayShowsDisconnected() throws Exception {
        h.start();
        assertEquals(connected(), h.connect());
        assertEquals("1.2.3", menuDialog(h.activity, R.id.UHF_ver));
        // The reader's end closes without the app being told, so the app must notice the silence
        // on its own.
        h.readerGone();
        // the link's silence timers run on the host's clock
        assertTrue(Harness.waitFor(() -> {
            // Each poll moves the host clock on by three seconds on top of the ticking clock, so
            // the silence timers expire well within the 20 seconds of real time.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
            return disconnected().equals(((android.widget.TextView) h.activity.findViewById(R.id.tvConnetStatus)).getText().toString());
        }, 20000));
    }
}
