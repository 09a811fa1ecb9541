/*
 * Parameterized Robolectric tests, run once for each Harness back end, for the inventory tab
 * (index 0) and the kill tab (index 5). setUp starts the harness but does not connect, so each
 * test that needs the reader calls h.connect itself, and the no-reader test depends on that.
 * Results come from the tag ListView rows, the toasts and h.reader's fields (inventoryRunning,
 * tags, filterLen). Continuous inventory runs asynchronously, so its checks poll with
 * Harness.waitFor and a timeout in milliseconds.
 */
package com.example.uhf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The scan and kill tabs against the reader stand-in, on each back end. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ScanKillTest {
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> backends() {
        return Harness.backends();
    }

    private final Harness h;

    public ScanKillTest(Harness.Backend backend) {
        h = new Harness(backend);
    }

    @Before
    public void setUp() throws Exception {
        h.start();
    }

    @After
    public void tearDown() {
        h.stop();
    }

    private ListView list() {
        return h.activity.findViewById(R.id.LvTags);
    }

    /** The text of one list row's view. */
    private String row(int i, int id) {
        // Asks the adapter for a new row view with a null convertView, so any position can be read
        // whether or not the list has laid it out.
        View v = list().getAdapter().getView(i, null, list());
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private List<String> epcs() {
        List<String> r = new ArrayList<>();
        // TvTagUii holds the EPC line, optionally followed by a TID line after a newline; only the
        // first line is kept, giving strings such as "EPC:…".
        for (int i = 0; i < list().getAdapter().getCount(); i++) r.add(row(i, R.id.TvTagUii).split("\n")[0]);
        return r;
    }

    /**
     * The button shows the btInventory string only while stopped, so any other label means an
     * inventory is running.
     */
    private boolean inventoryButtonShowsStart() {
        return ((Button) h.activity.findViewById(R.id.BtInventory)).getText().toString()
                .equals(h.activity.getString(R.string.btInventory));
    }

    private void startInventory() throws Exception {
        h.click(R.id.BtInventory);
        // The label must change at once on the click, but the reader's inventoryRunning flag may
        // take up to 3 s to become true.
        assertFalse(inventoryButtonShowsStart());
        assertTrue(Harness.waitFor(() -> h.reader.inventoryRunning, 3000));
    }

    private String toast() {
        // Pending main-thread work is run first so a toast posted by the last action is counted.
        Harness.idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void singleReadShowsOneTagWithTidInEpcTidMode() throws Exception {
        h.connect();
        // Setting dataMode 1 directly on the reader makes the single read also report the TID,
        // which appears as the row's second line.
        h.reader.dataMode = 1;
        h.click(R.id.RbInventorySingle);
        h.click(R.id.BtInventory);
        assertEquals(1, list().getAdapter().getCount());
        assertEquals("EPC:E2000017221101441890ABCD\nTID:E2801160200074CF085D0A01", row(0, R.id.TvTagUii));
        assertEquals("-60.00", row(0, R.id.TvTagRssi));
        assertEquals("1", row(0, R.id.TvAnt));
    }

    @Test
    public void phaseColumnFollowsTheSetTabsBox() throws Exception {
        h.connect();
        for (boolean on : new boolean[]{true, false}) {
            // Each pass clicks cbPhase once, which toggles it: the first pass expects the phase
            // column shown and the second expects it hidden. The row column and the header title
            // must both follow the box.
            h.tab(3);
            h.click(R.id.cbPhase);
            h.tab(0);
            h.click(R.id.RbInventorySingle);
            h.click(R.id.BtInventory);
            View row = list().getAdapter().getView(0, null, list());
            assertEquals(on, Harness.visible(row.findViewById(R.id.TvPhase)));
            assertEquals(on, Harness.visible(h.activity.findViewById(R.id.TvPhaseTitle)));
        }
    }

    @Test
    public void continuousInventoryListsEachTagOnceCountsRepeatsAndStopsOnTheButton() throws Exception {
        h.connect();
        startInventory();
        // tv_totalNum counts every report and tv_count counts distinct tags. After at least 9
        // reports there are 3 list rows, and the first row's own count is at least 3.
        assertTrue(Harness.waitFor(() -> Integer.parseInt(((TextView) h.activity.findViewById(R.id.tv_totalNum))
                .getText().toString()) >= 9, 5000));
        h.click(R.id.BtInventory);
        assertTrue(inventoryButtonShowsStart());
        assertTrue(Harness.waitFor(() -> !h.reader.inventoryRunning, 3000));
        // The rows must be exactly these three EPCs, in this order.
        assertEquals(Arrays.asList("EPC:300833B2DDD9014000000001", "EPC:AABBCCDDEEFF001122334455",
                "EPC:E2000017221101441890ABCD"), epcs());
        assertEquals("3", ((TextView) h.activity.findViewById(R.id.tv_count)).getText().toString());
        assertTrue(Integer.parseInt(row(0, R.id.TvTagCount)) >= 3);
        assertFalse(((TextView) h.activity.findViewById(R.id.tv_time)).getText().toString().isEmpty());
        h.click(R.id.BtClear);
        assertEquals(0, list().getAdapter().getCount());
    }

    @Test
    public void inventoryStopsOnTimeLimitTabPauseAndDisconnect() throws Exception {
        h.connect();
        // A time of 0.5 makes the inventory stop by itself: the button returns to its start label
        // and the reader stops.
        h.text(R.id.etTime).setText("0.5");
        startInventory();
        assertTrue(Harness.waitFor(this::inventoryButtonShowsStart, 4000));
        assertTrue(Harness.waitFor(() -> !h.reader.inventoryRunning, 3000));

        // An empty time means no limit. The inventory is then stopped by leaving the tab, and by
        // disconnecting after the return to tab 0.
        h.text(R.id.etTime).setText("");
        startInventory();
        h.tab(1);
        assertTrue(Harness.waitFor(() -> !h.reader.inventoryRunning, 3000));
        h.tab(0);

        startInventory();
        h.click(R.id.btDisConn);
        assertTrue(Harness.waitFor(this::inventoryButtonShowsStart, 3000));
    }

    @Test
    public void startWithoutReaderToastsAndStaysStopped() {
        // No reader is connected, so starting fails with the open-failure toast and the button
        // keeps its start label.
        h.click(R.id.BtInventory);
        assertEquals(h.activity.getString(R.string.uhf_msg_inventory_open_fail), toast());
        assertTrue(inventoryButtonShowsStart());
    }

    /**
     * The filter box is set directly and not clicked. The pointer and length are in bits and the
     * data in hex; btSet applies them.
     */
    private void setFilter(boolean tid, String ptr, String len, String data) {
        ((CheckBox) h.activity.findViewById(R.id.cbFilter)).setChecked(true);
        h.click(tid ? R.id.rbTID : R.id.rbEPC);
        h.text(R.id.etPtr).setText(ptr);
        h.text(R.id.etLen).setText(len);
        h.text(R.id.etData).setText(data);
        h.click(R.id.btSet);
    }

    @Test
    public void filterReportsOnlyMatchingTagsAndLengthZeroClearsIt() throws Exception {
        h.connect();
        // Pointer 32, length 16 and data 3008 leave only the one tag whose EPC begins 3008 in the
        // list.
        setFilter(false, "32", "16", "3008");
        assertEquals(h.activity.getString(R.string.uhf_msg_set_filter_succ), toast());
        startInventory();
        assertTrue(Harness.waitFor(() -> list().getAdapter().getCount() == 1, 3000));
        h.click(R.id.BtInventory);
        assertEquals(Arrays.asList("EPC:300833B2DDD9014000000001"), epcs());

        // Length 32 with only 8 bits of data fails. Length 0 with empty data disables the filter
        // and leaves filterLen at 0.
        setFilter(false, "32", "32", "30");
        assertEquals(h.activity.getString(R.string.uhf_msg_set_filter_fail), toast());
        setFilter(false, "32", "0", "");
        assertEquals(h.activity.getString(R.string.msg_disable_succ), toast());
        assertEquals(0, h.reader.filterLen);

        // In TID mode, an empty length or non-hex data gives these literal toasts rather than
        // string resources, and the reader's filter stays cleared.
        setFilter(true, "0", "", "E280");
        assertEquals("数据长度不能为空", toast());
        setFilter(true, "0", "16", "E2G0");
        assertEquals("过滤的数据必须是十六进制数据", toast());
        assertEquals(0, h.reader.filterLen);
    }

    /**
     * The filter box is clicked only when its state differs, so it ends up in the wanted state
     * whatever an earlier call left. The filter fields are filled only when filtering.
     */
    private String kill(String pwd, boolean filter, String ptr, String len, String data) {
        h.tab(5);
        h.text(R.id.EtAccessPwd_Write).setText(pwd);
        CheckBox box = h.activity.findViewById(R.id.cb_filter);
        if (box.isChecked() != filter) h.click(R.id.cb_filter);
        if (filter) {
            h.click(R.id.rbEPC_filter);
            h.text(R.id.etPtr_filter).setText(ptr);
            h.text(R.id.etLen_filter).setText(len);
            h.text(R.id.etData_filter).setText(data);
        }
        ShadowToast.reset();
        h.click(R.id.btnKill);
        return toast();
    }

    @Test
    public void killRemovesTheTagWithAndWithoutFilter() throws Exception {
        h.connect();
        String ok = h.activity.getString(R.string.rfid_mgs_kill_succ);
        String fail = h.activity.getString(R.string.rfid_mgs_kill_fail);
        // A wrong password kills nothing and all three tags remain. Passwords 22222222 and
        // 11111111 with their filters each remove one tag, leaving one.
        assertEquals(fail, kill("99999999", true, "32", "16", "3008"));
        assertEquals(3, h.reader.tags.size());
        assertEquals(ok, kill("22222222", true, "32", "16", "3008"));
        assertEquals(ok, kill("11111111", true, "32", "8", "E28"));
        assertEquals(1, h.reader.tags.size());
        h.tab(0);
        startInventory();
        // A new inventory shows only the surviving tag. A kill without a filter then removes it
        // with its own password, leaving no tags.
        assertTrue(Harness.waitFor(() -> list().getAdapter().getCount() == 1, 3000));
        h.click(R.id.BtInventory);
        assertEquals(Arrays.asList("EPC:AABBCCDDEEFF001122334455"), epcs());
        assertEquals(ok, kill("33333333", false, null, null, null));
        assertEquals(0, h.reader.tags.size());
    }

    @Test
    public void killValidationToastsAndSendsNothing() throws Exception {
        // the checks return before any reader call, so one back end is enough
        if (h.backend != Harness.Backend.TCP) return;
        h.connect();
        assertEquals(h.activity.getString(R.string.rfid_mgs_error_nopwd), kill("", false, null, null, null));
        assertEquals(h.activity.getString(R.string.uhf_msg_addr_must_len8), kill("1234", false, null, null, null));
        assertEquals(h.activity.getString(R.string.rfid_mgs_error_nohex), kill("1234567G", false, null, null, null));
        assertEquals(h.activity.getString(R.string.uhf_msg_filter_addr_must_decimal), kill("33333333", true, "x", "16", "AABB"));
        assertEquals(h.activity.getString(R.string.uhf_msg_filter_len_must_decimal), kill("33333333", true, "32", "", "AABB"));
        assertEquals(h.activity.getString(R.string.uhf_msg_set_filter_fail2), kill("33333333", true, "32", "24", "AABB"));
        assertEquals(3, h.reader.tags.size());
    }
}
