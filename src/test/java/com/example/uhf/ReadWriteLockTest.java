/*
 * Parameterized Robolectric tests, run once for each Harness back end, that drive the read, write
 * and lock tabs. Each test starts and connects the harness, fills form fields and reads the
 * outcome from the latest toast or from the read result text. The helpers look up fields under
 * root, which belongs to whichever tab was opened last, so tab() must be called before access,
 * area or press. Some results are also checked directly against the tag banks held by h.reader.
 */
package com.example.uhf;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import reader.ReaderStandIn;

/** The read, write and lock tabs against the reader stand-in, on each back end. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ReadWriteLockTest {
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> backends() {
        return Harness.backends();
    }

    /**
     * Tab indices in the activity's TabHost, in the same order as the fragment list in
     * MainScreenTest: 1 is read, 2 is write and 4 is lock.
     */
    private static final int READ = 1, WRITE = 2, LOCK = 4;
    private static final int TID = 2, USER = 3;
    private final Harness h;
    /**
     * Root view of the tab opened last; set only by tab().
     */
    private View root;

    public ReadWriteLockTest(Harness.Backend backend) {
        h = new Harness(backend);
    }

    @Before
    public void setUp() throws Exception {
        // Every test runs with a connected reader, so a failure toast in these tests comes from
        // the reader's answer and not from a missing connection.
        h.start();
        h.connect();
    }

    @After
    public void tearDown() {
        h.stop();
    }

    private void tab(int index) {
        root = h.tab(index);
    }

    private void set(int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Fills password and filter (filter data null: no filter); the second tag's EPC starts 3008. */
    private void access(String pwd, String filterData) {
        set(R.id.EtAccessPwd_Write, pwd);
        // The box follows filterData, so passing null also clears a filter left on by an earlier
        // call. The length is in bits at 4 per hex digit, so "3008" gives 16. The filter pointer
        // field is left as it is.
        CheckBox box = root.findViewById(R.id.cb_filter);
        box.setChecked(filterData != null);
        if (filterData != null) {
            root.findViewById(R.id.rbEPC_filter).performClick();
            set(R.id.etLen_filter, String.valueOf(filterData.length() * 4));
            set(R.id.etData_filter, filterData);
        }
    }

    private void area(int bank, int ptr, int len) {
        ((Spinner) root.findViewById(R.id.spBank)).setSelection(bank);
        set(R.id.etPtr_words, String.valueOf(ptr));
        set(R.id.etLen_words, String.valueOf(len));
    }

    /**
     * The toast is reset first so that a toast from an earlier step cannot be returned; if the
     * click shows no toast, the result is null.
     */
    private String press(int id) {
        ShadowToast.reset();
        root.findViewById(id).performClick();
        Harness.idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private String read(String pwd, String filter, int bank, int ptr, int len) {
        tab(READ);
        access(pwd, filter);
        area(bank, ptr, len);
        String toast = press(R.id.btnRead);
        // On the read-success toast the shown hex data is returned instead, so callers compare
        // data directly; any other toast is returned as it is.
        return toast.equals(h.activity.getString(R.string.uhf_msg_read_data_succ))
                ? ((TextView) root.findViewById(R.id.tvData_read)).getText().toString() : toast;
    }

    private String write(String pwd, String filter, int bank, int ptr, int len, String data) {
        tab(WRITE);
        access(pwd, filter);
        area(bank, ptr, len);
        set(R.id.etData_write, data);
        return press(R.id.btnWrite);
    }

    private String s(int id) {
        return h.activity.getString(id);
    }

    @Test
    public void readShowsTheBankDataAndFailsOnWrongPasswordOrAddress() {
        // Without a filter and with the all-zero password, the read returns the first tag's TID,
        // ending 01. Filter 3008 with password 12345678 selects the second tag, whose TID ends 02.
        assertEquals("E2801160200074CF085D0A01", read("00000000", null, TID, 0, 6));
        assertEquals("E2801160200074CF085D0A02", read("12345678", "3008", TID, 0, 6));
        // Bank position 0, word 0, length 2 returns 8 hex digits.
        assertEquals("22222222", read("12345678", "3008", 0, 0, 2));
        // A wrong password and a USER address at word 14 are both expected to give the
        // read-failure toast.
        assertEquals(s(R.string.uhf_msg_read_data_fail), read("99999999", "3008", TID, 0, 6));
        assertEquals(s(R.string.uhf_msg_read_data_fail), read("00000000", null, USER, 14, 4));
    }

    @Test
    public void writtenDataIsWhatALaterReadReturns() {
        // Writing 2 words at word 1 and then reading 3 words from word 0 gives the untouched word
        // 0 ("1111") followed by the 8 written digits.
        assertEquals(s(R.string.uhf_msg_write_succ), write("00000000", null, USER, 1, 2, "ABCD1234"));
        assertEquals("1111ABCD1234", read("00000000", null, USER, 0, 3));
        assertEquals(s(R.string.uhf_msg_write_succ), write("12345678", "3008", USER, 0, 1, "BEEF"));
        // The filtered write lands on tags.get(1), the tag whose EPC starts 3008. Only the first
        // word (2 bytes) of its USER bank is compared.
        assertEquals("BEEF", ReaderStandIn.toHex(Arrays.copyOf(h.reader.tags.get(1).bank[USER], 2)));
        assertEquals(s(R.string.uhf_msg_data_len_mismatch), write("00000000", null, USER, 0, 2, "ABCD"));
        assertEquals(s(R.string.uhf_msg_data_must_hex), write("00000000", null, USER, 0, 1, "ABCG"));
        assertEquals("1111ABCD1234", read("00000000", null, USER, 0, 3));
    }

    @Test
    public void lockedUserBankRefusesAWriteWithoutThePassword() {
        tab(LOCK);
        access("12345678", "3008");
        set(R.id.etLockCode, "000802");
        // The lock code "000802" is sent with the correct password. After it, the all-zero
        // password can no longer write USER, while 12345678 still can.
        assertEquals(s(R.string.uhf_msg_lock_succ), press(R.id.btnLock));
        assertEquals(s(R.string.uhf_msg_write_fail), write("00000000", "3008", USER, 0, 1, "BEEF"));
        assertEquals(s(R.string.uhf_msg_write_succ), write("12345678", "3008", USER, 0, 1, "BEEF"));
        tab(LOCK);
        access("00000000", "3008");
        // Locking with the wrong password fails. A 4-digit code is then rejected, because the code
        // must be 6 hex digits.
        assertEquals(s(R.string.uhf_msg_lock_fail), press(R.id.btnLock));
        set(R.id.etLockCode, "0008");
        assertEquals(s(R.string.uhf_msg_lock_code_must_hex6), press(R.id.btnLock));
    }

    @Test
    public void validationToastsSendNothing() {
        // the checks return before any reader call, so one back end is enough
        if (h.backend != Harness.Backend.TCP) return;
        // Each step sets exactly one invalid field and expects its specific toast; the empty
        // result text at the end shows no read ran.
        tab(READ);
        area(TID, 0, 6);
        access("", null);
        assertEquals(s(R.string.rfid_mgs_error_nopwd), press(R.id.btnRead));
        access("1234", null);
        assertEquals(s(R.string.uhf_msg_addr_must_len8), press(R.id.btnRead));
        access("1234567Z", null);
        assertEquals(s(R.string.rfid_mgs_error_nohex), press(R.id.btnRead));
        access("00000000", "30");
        set(R.id.etPtr_filter, "");
        assertEquals(s(R.string.uhf_msg_filter_addr_must_decimal), press(R.id.btnRead));
        access("00000000", "30");
        set(R.id.etLen_filter, "x");
        assertEquals(s(R.string.uhf_msg_filter_len_must_decimal), press(R.id.btnRead));
        access("00000000", "30");
        set(R.id.etLen_filter, "16");
        // Filter data "30" is 8 bits but the length says 16, so the filter data and length
        // disagree.
        assertEquals(s(R.string.uhf_msg_set_filter_fail2), press(R.id.btnRead));
        access("00000000", null);
        area(TID, 0, 0);
        assertEquals(s(R.string.uhf_msg_len_must_positive), press(R.id.btnRead));
        assertEquals("", ((TextView) root.findViewById(R.id.tvData_read)).getText().toString());
    }
}
