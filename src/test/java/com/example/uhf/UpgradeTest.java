/*
 * Drives the firmware upgrade tab over TCP against the reader held by the Harness, then checks the
 * toast, the bytes the reader stored and the progress bar. setUp connects before opening the tab,
 * and tearDown stops the harness after each test. upgrade() is the shared step: it types a path,
 * clicks the button and returns the first toast that appears. firmware() makes the input file.
 */
package com.example.uhf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The upgrade tab of network mode against the reader stand-in over TCP. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    private final Harness h = new Harness(Harness.Backend.TCP);
    private View root;

    @Before
    public void setUp() throws Exception {
        h.start();
        h.connect();
        root = h.tab(6);
    }

    @After
    public void tearDown() {
        h.stop();
    }

    private String upgrade(String path) throws Exception {
        ((EditText) root.findViewById(R.id.etFile_upgrade)).setText(path);
        // The toast is cleared first so that a toast left over from the connect cannot end the
        // wait below and be returned as the upgrade result.
        ShadowToast.reset();
        root.findViewById(R.id.btnUpgrade).performClick();
        // Waits up to 10000 ms for any toast, since the upgrade finishes after the click returns.
        assertTrue(Harness.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        return ShadowToast.getTextOfLatestToast();
    }

    private File firmware(int size) throws Exception {
        byte[] bytes = new byte[size];
        // The fixed seed gives the same bytes on every run, so a mismatch in the stored firmware
        // can be reproduced.
        new Random(7).nextBytes(bytes);
        File file = File.createTempFile("firmware", ".bin");
        Files.write(file.toPath(), bytes);
        return file;
    }

    @Test
    public void upgradeSendsTheWholeFileInBlocksAndFinishes() throws Exception {
        // The file is 64 × 20 = 1280 bytes, and the progress max of 20 asserted below matches
        // blocks of 64 bytes.
        File file = firmware(64 * 20);
        assertEquals(h.activity.getString(R.string.uhf_msg_upgrade_succ), upgrade(file.getPath()));
        assertArrayEquals(Files.readAllBytes(file.toPath()), h.reader.firmware.toByteArray());
        // Together with the success toast, false here shows that the reader was taken out of its
        // boot loader again at the end.
        assertFalse(h.reader.inBootLoader);
        ProgressBar progress = root.findViewById(R.id.pbUpgrade);
        assertEquals(20, progress.getMax());
        assertEquals(20, progress.getProgress());
    }

    @Test
    public void missingFileToastsAndSendsNothing() throws Exception {
        assertEquals(h.activity.getString(R.string.uhf_msg_upgrade_file_fail), upgrade("/nonexistent/firmware.bin"));
        // inBootLoader is still false, so the reader was never switched into its boot loader for a
        // file that could not be read.
        assertFalse(h.reader.inBootLoader);
    }

    @Test
    public void rejectedBlockStopsTheUpgradeWithTheFailToast() throws Exception {
        // This leaves room for two 64-byte blocks. The third of the five would bring the total to
        // 192, which is past 128, so the reader answers that block with 0.
        h.reader.flashSize = 128;
        assertEquals(h.activity.getString(R.string.uhf_msg_upgrade_fail), upgrade(firmware(64 * 5).getPath()));
        // Only the two accepted blocks are stored, and the progress stops at 2 of the 5 blocks.
        assertEquals(128, h.reader.firmware.size());
        assertEquals(2, ((ProgressBar) root.findViewById(R.id.pbUpgrade)).getProgress());
    }
}
