/*
 * Parameterized Robolectric tests, run once for each Harness back end, for the settings tab (index
 * 3). Each test starts and connects the harness, then openTab opens the tab and waits for its
 * first load. The helpers look up views under root: press returns the latest toast, waiting up to
 * 3 s for it, and until fails the test unless a condition holds within 5 s, because many controls
 * apply their change asynchronously. Tests either change a control and check the matching field of
 * h.reader, or change h.reader and check that a get button fills the control.
 */
package com.example.uhf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The settings tab: every control writes the stand-in and reads it back, on each back end. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class SettingsTest {
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> backends() {
        return Harness.backends();
    }

    private final Harness h;

    public SettingsTest(Harness.Backend backend) {
        h = new Harness(backend);
    }

    @Before
    public void setUp() throws Exception {
        h.start();
        h.connect();
    }

    @After
    public void tearDown() {
        h.stop();
    }

    /**
     * Root view of the settings tab; set by openTab, which must run before any of the helpers
     * below.
     */
    private View root;

    /** Opens the settings tab and waits until its first read of the reader has landed. */
    private void openTab() throws Exception {
        root = h.tab(3);
        // The check compares spinner position directly with the reader's inputs[1] value, so input
        // state n is expected at position n.
        assertTrue(Harness.waitFor(() -> spinner(R.id.spInput2).getSelectedItemPosition() == h.reader.inputs[1], 5000));
    }

    private <T extends View> T view(int id) {
        return root.findViewById(id);
    }

    private EditText text(int id) {
        return view(id);
    }

    private void click(int id) {
        view(id).performClick();
        Harness.idle();
    }

    private Spinner spinner(int id) {
        return view(id);
    }

    private void select(int id, int position) {
        spinner(id).setSelection(position);
        Harness.idle();
    }

    private boolean checked(int id) {
        return ((CheckBox) view(id)).isChecked();
    }

    private void check(int id, boolean on) {
        // Clicks only when the state differs, so this sets the box rather than toggling it.
        if (checked(id) != on) click(id);
    }

    private String press(int id) throws Exception {
        ShadowToast.reset();
        click(id);
        // The result of waitFor is ignored: if no toast appears in 3 s this returns null and the
        // caller's assertEquals reports the failure.
        Harness.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 3000);
        return ShadowToast.getTextOfLatestToast();
    }

    private void until(BooleanSupplier condition) throws Exception {
        assertTrue(Harness.waitFor(condition, 5000));
    }

    private String s(int id) {
        return h.activity.getString(id);
    }

    @Test
    public void regionSetAndGetEveryEntryAndHopFrequency() throws Exception {
        openTab();
        Spinner regions = spinner(R.id.SpinnerMode);
        // For each region: set it, move the spinner to another entry (1 when i is 0, else 0), then
        // get, so the readback really has to move the spinner. China_Standard_plus is expected to
        // read back as United_States_Standard.
        for (int i = 0; i < regions.getCount(); i++) {
            String name = regions.getItemAtPosition(i).toString();
            select(R.id.SpinnerMode, i);
            assertEquals(s(R.string.uhf_msg_set_frequency_succ), press(R.id.BtSetFre));
            select(R.id.SpinnerMode, i == 0 ? 1 : 0);
            assertEquals(s(R.string.uhf_msg_read_frequency_succ), press(R.id.BtGetFre));
            String expected = name.equals(s(R.string.China_Standard_plus)) ? s(R.string.United_States_Standard) : name;
            assertEquals(expected, regions.getSelectedItem().toString());
        }
        // The region left by the last set in the loop is expected to be 0x80.
        assertEquals(0x80, h.reader.region);

        // rb_America fills spFreHop from arrayFreHop_us. Setting its last entry stores that text
        // parsed as MHz times 1000, rounded; for example, an entry of 915.25 would store 915250.
        click(R.id.rb_America);
        String[] us = h.activity.getResources().getStringArray(R.array.arrayFreHop_us);
        assertEquals(us.length, spinner(R.id.spFreHop).getCount());
        select(R.id.spFreHop, us.length - 1);
        assertEquals(s(R.string.uhf_msg_set_frehop_succ), press(R.id.btnSetFreHop));
        assertEquals(Math.round(Float.parseFloat(us[us.length - 1]) * 1000), h.reader.hopKHz);
    }

    private int powerId(String kind, int antenna) {
        // Builds ids such as spPower7 or cbAnt16 from a prefix and the antenna number, looked up
        // at run time through getIdentifier.
        return h.activity.getResources().getIdentifier(kind + antenna, "id", h.activity.getPackageName());
    }

    @Test
    public void powerSetForEachAntennaSetAllAndGet() throws Exception {
        openTab();
        for (int a = 1; a <= 16; a++) {
            // Spinner position p stores power p + 1; for antenna 3, position 7 stores 8.
            select(powerId("spPower", a), a + 4);
            assertEquals(s(R.string.uhf_msg_set_power_succ), press(powerId("btnSetPower", a)));
            assertEquals(a + 5, h.reader.powers[a - 1]);
        }
        // Position 19 on every antenna with the shared set button stores 20 for all 16 antennas.
        for (int a = 1; a <= 16; a++) select(powerId("spPower", a), 19);
        assertEquals(s(R.string.uhf_msg_set_power_succ), press(R.id.btnSetPower));
        assertTrue(Arrays.stream(h.reader.powers).allMatch(p -> p == 20));
        // Reader index a holds a + 10, which is antenna a + 1; so antenna n holds n + 9 and must
        // show position n + 8, the same one-step offset.
        for (int a = 0; a < 16; a++) h.reader.powers[a] = a + 10;
        assertEquals(s(R.string.uhf_msg_read_power_succ), press(R.id.btnGetPower));
        for (int a = 1; a <= 16; a++) assertEquals(a + 8, spinner(powerId("spPower", a)).getSelectedItemPosition());
    }

    @Test
    public void antennasLinkParametersAndProtocol() throws Exception {
        openTab();
        // Antenna n maps to bit n - 1, so antennas 1, 9 and 16 give bits 0, 8 and 15. Mask 0x0006
        // reads back as antennas 2 and 3.
        for (int a = 1; a <= 16; a++) check(powerId("cbAnt", a), a == 1 || a == 9 || a == 16);
        assertEquals(s(R.string.uhf_msg_set_succ), press(R.id.btSetAnt));
        assertEquals(1 | 1 << 8 | 1 << 15, h.reader.antennaMask);
        h.reader.antennaMask = 0x0006;
        assertEquals(s(R.string.uhf_msg_get_para_succ), press(R.id.btGetAnt));
        for (int a = 1; a <= 16; a++) assertEquals(a == 2 || a == 3, checked(powerId("cbAnt", a)));
        // cbAntAll is toggled, and every antenna box must then match its new state.
        click(R.id.cbAntAll);
        for (int a = 1; a <= 16; a++) assertEquals(checked(R.id.cbAntAll), checked(powerId("cbAnt", a)));

        // Position 7 is expected to store 11, while a stored 2 reads back as position 2, so
        // positions and stored values differ by no fixed offset.
        select(R.id.splinkParams, 7);
        assertEquals(s(R.string.uhf_msg_set_succ), press(R.id.btnSetLinkParams));
        assertEquals(11, h.reader.linkProfile);
        h.reader.linkProfile = 2;
        assertEquals(s(R.string.uhf_msg_get_para_succ), press(R.id.btnGetLinkParams));
        assertEquals(2, spinner(R.id.splinkParams).getSelectedItemPosition());

        select(R.id.SpinnerAgreement, 1);
        assertEquals(s(R.string.setAgreement_succ), press(R.id.btnSetAgreement));
        assertEquals(1, h.reader.airProtocol);
    }

    @Test
    public void inventoryDataModeAndSwitches() throws Exception {
        openTab();
        // EPC+TID+USER shows the user pointer row and stores mode 2 with pointer 2 and length 4.
        // EPC+TID stores 1, and EPC alone stores 0 and hides the row.
        click(R.id.rbEPCTIDUSER);
        assertTrue(Harness.visible(view(R.id.llUserPtr)));
        text(R.id.etUserPtr).setText("2");
        text(R.id.etUserLen).setText("4");
        assertEquals(s(R.string.uhf_msg_set_succ), press(R.id.btnSetInventory));
        assertEquals(Arrays.asList(2, 2, 4), Arrays.asList(h.reader.dataMode, h.reader.userPtr, h.reader.userLen));
        click(R.id.rbEPCTID);
        press(R.id.btnSetInventory);
        assertEquals(1, h.reader.dataMode);
        click(R.id.rbEPC);
        assertFalse(Harness.visible(view(R.id.llUserPtr)));
        press(R.id.btnSetInventory);
        assertEquals(0, h.reader.dataMode);
        // With mode 2, pointer 1 and length 3 on the reader, the get must check the EPC+TID+USER
        // radio and fill both fields.
        h.reader.dataMode = 2;
        h.reader.userPtr = 1;
        h.reader.userLen = 3;
        click(R.id.btnGetInventory);
        until(() -> ((RadioButton) view(R.id.rbEPCTIDUSER)).isChecked());
        assertEquals("1", text(R.id.etUserPtr).getText().toString());
        assertEquals("3", text(R.id.etUserLen).getText().toString());

        // FastID and TagFocus are clicked once and must end at 1, so they start off. Fast
        // inventory and buzzer use check, and the buzzer is turned off and then on. Each box
        // applies its change without a separate button, which is why every step polls with until.
        click(R.id.cbFastID);
        until(() -> h.reader.fastId == 1);
        click(R.id.cbTagFocus);
        until(() -> h.reader.tagFocus == 1);
        check(R.id.cbFastInventory, true);
        until(() -> h.reader.fastInventory == 1);
        check(R.id.cbBuzzer, false);
        until(() -> h.reader.beep == 0);
        check(R.id.cbBuzzer, true);
        until(() -> h.reader.beep == 1);
        check(R.id.cbPhase, true);
        // The phase box is checked only against the activity's phase flag; no reader field is
        // compared.
        assertTrue(h.activity.phase);
    }

    @Test
    public void continuousWaveAndGen2SessionAndTarget() throws Exception {
        openTab();
        // The box gives no button to press, so the toast is awaited separately after the reader
        // change.
        check(R.id.cbContinuousWave, true);
        until(() -> h.reader.continuousWave == 1);
        Harness.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 3000);
        assertEquals(s(R.string.uhf_msg_set_succ), ShadowToast.getTextOfLatestToast());
        check(R.id.cbContinuousWave, false);
        until(() -> h.reader.continuousWave == 0);

        byte[] before = h.reader.gen2.clone();
        select(R.id.spSession, 2);
        select(R.id.spTarget, 1);
        click(R.id.btnSetGen2);
        // Session is read from bits 4–5 of gen2[3] and target from bits 5–7 of gen2[0]. Bytes 1
        // and 2 must be unchanged, so only those fields are written back.
        until(() -> (h.reader.gen2[3] >> 4 & 3) == 2 && (h.reader.gen2[0] >> 5 & 7) == 1);
        assertEquals(before[1], h.reader.gen2[1]);
        assertEquals(before[2], h.reader.gen2[2]);
        // gen2[3] = 0x30 holds session 3, and gen2[0] = 0 holds target 0, which the get must show
        // as spinner positions 3 and 0.
        h.reader.gen2[3] = 0x30;
        h.reader.gen2[0] = 0;
        click(R.id.btnGetGen2);
        until(() -> spinner(R.id.spSession).getSelectedItemPosition() == 3 && spinner(R.id.spTarget).getSelectedItemPosition() == 0);
        // without a reader the Gen2 read fails, and so does the set
        h.click(R.id.btDisConn);
        assertEquals(s(R.string.uhf_msg_set_fail), press(R.id.btnSetGen2));
    }

    @Test
    public void localAndDestinationAddresses() throws Exception {
        openTab();
        text(R.id.etIP).setText("10.0.0.5");
        text(R.id.etPort).setText("5000");
        assertEquals(s(R.string.uhf_msg_set_succ), press(R.id.btnSetLocalIP));
        // Stored as four IP bytes followed by the port, high byte first: 5000 is 0x1388.
        assertArrayEquals(new byte[]{10, 0, 0, 5, 0x13, (byte) 0x88}, h.reader.localAddress);
        // An empty port fails. The get still shows 5000, so the failed set left the reader's
        // address unchanged.
        text(R.id.etPort).setText("");
        assertEquals(s(R.string.uhf_msg_set_fail), press(R.id.btnSetLocalIP));
        click(R.id.btnGetLocalIP);
        until(() -> "5000".equals(text(R.id.etPort).getText().toString()));

        text(R.id.etDestIP).setText("10.0.0.9");
        text(R.id.etDestPort).setText("7000");
        assertEquals(s(R.string.uhf_msg_set_succ), press(R.id.btnSetDestIP));
        // 7000 is 0x1B58, stored after the four address bytes in the same order.
        assertArrayEquals(new byte[]{10, 0, 0, 9, 0x1B, 0x58}, h.reader.destAddress);
        text(R.id.etDestPort).setText("");
        assertEquals(s(R.string.uhf_msg_set_fail), press(R.id.btnSetDestIP));
        click(R.id.btnGetDestIP);
        until(() -> "7000".equals(text(R.id.etDestPort).getText().toString())
                && "10.0.0.9".equals(text(R.id.etDestIP).getText().toString()));
    }

    @Test
    public void workModeTriggerRelayAndInputs() throws Exception {
        openTab();
        // Work mode 2 shows the trigger panel clTriggerP; reading back mode 1 hides it again.
        select(R.id.spWorkMode, 2);
        assertEquals(s(R.string.uhf_msg_set_succ), press(R.id.btnSetWorkMode));
        assertEquals(2, h.reader.workMode);
        until(() -> Harness.visible(view(R.id.clTriggerP)));
        h.reader.workMode = 1;
        click(R.id.btnGetWorkMode);
        until(() -> spinner(R.id.spWorkMode).getSelectedItemPosition() == 1
                && !Harness.visible(view(R.id.clTriggerP)));

        select(R.id.spTriggerInputMode, 1);
        text(R.id.etTriggerWorkTime).setText("300");
        text(R.id.etTriggerWaitTime).setText("500");
        select(R.id.spTriggerOutputMode, 1);
        assertEquals(s(R.string.uhf_msg_set_succ), press(R.id.btnSetTriggerP));
        // Byte layout: input mode, work time as two bytes with the high byte first (300 = 0x012C →
        // 1, 44), wait time the same way (500 = 0x01F4 → 1, 244), then output mode.
        assertArrayEquals(new byte[]{1, 1, 44, 1, (byte) 244, 1}, h.reader.trigger);
        // Changing the work time's low byte to 100 gives 1 × 256 + 100 = 356 after the get.
        h.reader.trigger[2] = 100;
        click(R.id.btnGetTriggerP);
        until(() -> "356".equals(text(R.id.etTriggerWorkTime).getText().toString()));

        select(R.id.spRelayInput, 1);
        assertEquals(s(R.string.uhf_msg_set_succ), press(R.id.btnSetRelayInput));
        assertEquals(1, h.reader.relay);
        // Input states 1 and 0 must appear as positions 1 and 0 in the two input spinners.
        h.reader.inputs[0] = 1;
        h.reader.inputs[1] = 0;
        click(R.id.btnGetInputStatus);
        until(() -> spinner(R.id.spInput1).getSelectedItemPosition() == 1 && spinner(R.id.spInput2).getSelectedItemPosition() == 0);
    }

    @Test
    public void factoryResetRestoresDefaultsAndReconnects() throws Exception {
        openTab();
        // The reset must put region 0x01 and power 30 on antenna 1, and the status line must read
        // connected again afterwards.
        h.reader.region = 0x04;
        h.reader.powers[0] = 7;
        assertEquals(s(R.string.uhf_msg_set_succ), press(R.id.btnReset));
        assertEquals(0x01, h.reader.region);
        assertEquals(30, h.reader.powers[0]);
        assertEquals(h.activity.getString(R.string.conn_status) + h.activity.getString(R.string.conn_status_connection), h.status());
    }

    @Test
    public void openingTheTabFillsEveryControlFromTheReader() throws Exception {
        // Every value is placed on the reader before the tab opens, so the checks below come only
        // from the tab's first load.
        h.reader.region = 0x04;
        h.reader.linkProfile = 3;
        h.reader.antennaMask = 0x0005;
        h.reader.powers[1] = 12;
        h.reader.continuousWave = 1;
        h.reader.gen2[3] = 0x20;
        h.reader.workMode = 2;
        h.reader.dataMode = 1;
        h.reader.fastInventory = 1;
        h.reader.beep = 0;
        h.reader.inputs[1] = 1;
        openTab();
        until(() -> ((RadioButton) view(R.id.rbEPCTID)).isChecked());
        // Region 0x04 shows ETSI_Standard. Mask 0x0005 checks antennas 1 and 3, and power 12 on
        // antenna 2 shows position 11.
        assertEquals(s(R.string.ETSI_Standard), spinner(R.id.SpinnerMode).getSelectedItem().toString());
        assertEquals(3, spinner(R.id.splinkParams).getSelectedItemPosition());
        assertTrue(checked(R.id.cbAnt1) && !checked(R.id.cbAnt2) && checked(R.id.cbAnt3));
        assertEquals(11, spinner(R.id.spPower2).getSelectedItemPosition());
        assertTrue(checked(R.id.cbContinuousWave));
        // gen2[3] = 0x20 holds session 2 in bits 4–5, and work mode 2 also shows the trigger
        // panel.
        assertEquals(2, spinner(R.id.spSession).getSelectedItemPosition());
        assertEquals(2, spinner(R.id.spWorkMode).getSelectedItemPosition());
        assertTrue(Harness.visible(view(R.id.clTriggerP)));
        assertTrue(checked(R.id.cbFastInventory));
        assertFalse(checked(R.id.cbBuzzer));
    }
}
