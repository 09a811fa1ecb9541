package com.example.uhf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The program's start under its host: `mvn -q test -Dtest=AppStart -Dmode=0` (TCP), `-Dmode=1`
 * (serial) or `-Dmode=usb`. Robolectric hosts the screen, the reader stand-in stands in for the
 * reader on that back end; the user connects, and what the screen shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        String mode = System.getProperty("mode", "0");
        Harness h = new Harness(mode.equals("0") ? Harness.Backend.TCP
                : mode.equals("1") ? Harness.Backend.SERIAL : Harness.Backend.USB).start();
        h.connect();
        Harness.waitFor(() -> false, 500);
        System.out.println("== " + h.activity.getTitle());
        print(h.activity.getWindow().getDecorView(), "");
        ConnectTest.menuDialog(h.activity, R.id.UHF_ver);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("== menu " + h.activity.getString(R.string.action_uhf_ver) + ": "
                + ((TextView) dialog.findViewById(android.R.id.message)).getText());
        h.stop();
    }

    /** Every visible text on the screen, in layout order. */
    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }
}
