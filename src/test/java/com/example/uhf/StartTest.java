/*
 * Runs the main screen under Robolectric through the Harness helper to check what a finished
 * connect leaves for the next start, and how a USB permission answer leads to a connect. Each test
 * starts a Harness for one backend and connects. Where a later activity or harness follows, the
 * test stops the earlier harness first. The first test reads the saved fields back in a freshly
 * launched activity. The third test finds the PendingIntent made by the permission request and
 * fires it as the system would.
 */
package com.example.uhf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Environment;
import android.widget.EditText;


import com.example.uhf.activity.BaseUhfActivity;
import com.example.uhf.activity.UHFMainActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** What a connect leaves for the next start, and the USB permission round trip. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void savedAddressAndUartArePrefilledOnTheNextStart() throws Exception {
        Harness tcp = new Harness(Harness.Backend.TCP).start();
        tcp.connect();
        // a USB permission grant meant for no reader of this screen leaves the saved address alone
        Context app = RuntimeEnvironment.getApplication();
        // The broadcast carries the grant extra but no UsbManager.EXTRA_DEVICE. The IP and port
        // asserted at the end show that this broadcast did not clear the address saved by the TCP
        // connect.
        app.sendBroadcast(new Intent(BaseUhfActivity.UsbPermissionReceiver.ACTION_USB_PERMISSION)
                .setPackage(app.getPackageName()).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        Harness.idle();
        tcp.stop();
        // The serial connect comes after the TCP one. The end of the test checks that saving its
        // UART did not overwrite the IP and port kept from the TCP connect.
        Harness serial = new Harness(Harness.Backend.SERIAL).start();
        serial.connect();
        serial.stop();
        UHFMainActivity next = Harness.launch(0).get();
        assertEquals("127.0.0.1", ((EditText) next.findViewById(R.id.etIP)).getText().toString());
        assertEquals(String.valueOf(tcp.port), ((EditText) next.findViewById(R.id.etPort)).getText().toString());
        assertEquals(serial.uart, ((EditText) next.findViewById(R.id.etUART)).getText().toString());
    }

    @Test
    @Config(instrumentedPackages = "device.config")
    public void bareModelInTheDeviceConfigFileStillStartsTheNetworkScreen() throws Exception {
        // this test's own sandbox loads the device config afresh, from the file written here
        Files.write(new File(Environment.getExternalStorageDirectory(), "PDAConfig.txt").toPath(), "model=C60\n".getBytes());
        // The config file holds only a model key and no other setting, and the launch must still
        // end with a device set on the activity.
        assertNotNull(Harness.launch(0).get().device);
    }

    @Test
    public void usbPermissionGrantStartsTheConnect() throws Exception {
        Harness h = new Harness(Harness.Backend.USB).start();
        Harness.attachUsbDevice(false);
        h.connect();
        // With the device attached by attachUsbDevice(false), the first connect is expected to end
        // in the init fail toast.
        assertEquals("init fail", ShadowToast.getTextOfLatestToast());
        // The codec asked for permission: the user grants it and the system answers its broadcast.
        Context app = RuntimeEnvironment.getApplication();
        // With FLAG_NO_CREATE, getBroadcast returns an existing PendingIntent whose intent matches
        // this action and package, or null if none was made. So the assertNotNull proves that the
        // permission request built one. Extras take no part in that match.
        PendingIntent asked = PendingIntent.getBroadcast(app, 0,
                new Intent(BaseUhfActivity.UsbPermissionReceiver.ACTION_USB_PERMISSION).setPackage(app.getPackageName()),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
        assertNotNull(asked);
        Harness.attachUsbDevice(true);
        // The fill-in intent's grant extra is merged into the stored intent, which the mutable
        // PendingIntent allows, in the same shape the system uses to report the user's answer.
        asked.send(app, 0, new Intent().putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        String connected = h.activity.getString(R.string.conn_status) + h.activity.getString(R.string.conn_status_connection);
        // The connect follows the broadcast rather than happening within it, so the status is
        // polled for up to 5000 ms instead of read once.
        assertTrue(Harness.waitFor(() -> connected.equals(h.status()), 5000));
        h.stop();
    }
}
