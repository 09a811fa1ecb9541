/*
 * Robolectric tests that launch UHFMainActivity through Harness.launch with a launch mode and
 * check which address fields are visible, the version suffix of the title, the disconnected status
 * line and the fragment behind each tab. All of the checking is in one shared method; each test
 * only supplies the mode and the expected results.
 */
package com.example.uhf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TabHost;

import androidx.fragment.app.Fragment;

import app.telsatro.LockFragment;
import app.telsatro.ReadFragment;
import app.telsatro.ReadTagFragment;
import app.telsatro.TagKillFragment;
import app.telsatro.UhfSettingsFragment;
import app.telsatro.UpgraderFragment;
import app.telsatro.WriteFragment;

import com.example.uhf.activity.UHFMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The screen each launch mode shows: its fields, title, status line and tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Fragment class expected at each tab index. The six-tab modes visit only the first six
     * entries, so UpgraderFragment is checked only when seven tabs are expected.
     */
    private static final Class<?>[] TABS = {ReadTagFragment.class, ReadFragment.class, WriteFragment.class,
            UhfSettingsFragment.class, LockFragment.class, TagKillFragment.class, UpgraderFragment.class};

    /**
     * The mode is passed unchanged to Harness.launch, so null is a valid mode here. The tabs value
     * must be 6 or 7, because 7 also decides whether the upgrader tab spec must exist.
     */
    private void check(Integer mode, boolean uart, boolean ipAndPort, int tabs) {
        UHFMainActivity activity = Harness.launch(mode).get();
        assertEquals(uart, Harness.visible(activity.findViewById(R.id.llUART)));
        assertEquals(ipAndPort, Harness.visible(activity.findViewById(R.id.llIP)));
        assertEquals(ipAndPort, Harness.visible(activity.findViewById(R.id.llPort)));
        assertTrue(activity.getTitle().toString().endsWith("(v1.0.12)"));
        assertEquals(activity.getString(R.string.conn_status) + activity.getString(R.string.conn_status_disconnect),
                ((android.widget.TextView) activity.findViewById(R.id.tvConnetStatus)).getText().toString());
        TabHost host = activity.findViewById(android.R.id.tabhost);
        // Looks up the upgrader tab by its tag, which is the upgrader action string. The spec must
        // exist exactly when seven tabs are expected.
        assertEquals(tabs == 7, shadowOf(host).getSpecByTag(activity.getString(R.string.action_rfid_upgrader)) != null);
        for (int i = 0; i < tabs; i++) {
            // For each tab, the fragment registered under the current tab tag must be of class
            // TABS[i], already have a view and be resumed.
            host.setCurrentTab(i);
            Harness.idle();
            Fragment shown = activity.getSupportFragmentManager().findFragmentByTag(host.getCurrentTabTag());
            assertEquals(TABS[i], shown.getClass());
            assertTrue(shown.getView() != null && shown.isResumed());
        }
        // Visiting every tab must not have finished the activity.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void networkModeShowsAddressAndSevenTabs() {
        // Mode 0 shows the IP and port rows, hides UART and adds the upgrader tab, for seven tabs
        // in all.
        check(0, false, true, 7);
    }

    @Test
    public void serialModeShowsUartAndSixTabs() {
        check(1, true, false, 6);
    }

    @Test
    public void usbModeShowsNoAddress() {
        check(null, false, false, 6);
    }
}
