/*
 * Upgrades the reader module's firmware from a file (network reader only). The whole file is read
 * first; then a worker thread switches the module to its boot loader, starts the update, sends the
 * file in 64-byte blocks while the progress bar and text follow, and finishes the update. The
 * first step the module rejects ends the upgrade; the outcome is toasted on the UI thread.
 */
package app.telsatro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.uhf.R;
import com.example.uhf.activity.UHFMainActivity;

import garrovan.UiUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

public class UpgraderFragment extends BaseFragment {
    private static final int BLOCK_SIZE = 64;

    private UHFMainActivity activity;
    EditText fileEdit;
    Button upgradeButton;
    ProgressBar progressBar;
    TextView progressView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (UHFMainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.uhf_upgrader_fragment, container, false);
        fileEdit = rootView.findViewById(R.id.etFile_upgrade);
        upgradeButton = rootView.findViewById(R.id.btnUpgrade);
        progressBar = rootView.findViewById(R.id.pbUpgrade);
        progressView = rootView.findViewById(R.id.tvUpgrade);
        upgradeButton.setOnClickListener(new UpgradeClickListener());
        return rootView;
    }

    /**
     * The file's bytes, or null when it is missing or cannot be read.
     */
    private static byte[] readFile(String path) {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(data);
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    private void showProgress(final int sent, final int blocks) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(sent);
                progressView.setText(activity.getString(R.string.uhf_msg_upgrade_progress, sent, blocks));
            }
        });
    }

    public class UpgradeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // An empty file is refused too: it would leave the module in its boot loader with
            // nothing to run.
            final byte[] firmware = readFile(fileEdit.getText().toString().trim());
            if (firmware == null || firmware.length == 0) {
                UiUtils.showToastResource(activity, R.string.uhf_msg_upgrade_file_fail);
                return;
            }
            final int blocks = (firmware.length + BLOCK_SIZE - 1) / BLOCK_SIZE;
            progressBar.setMax(blocks);
            progressBar.setProgress(0);
            progressView.setText("");
            upgradeButton.setEnabled(false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean ok = activity.device.jumpToBoot() && activity.device.startUpgrade();
                    for (int i = 0; ok && i < blocks; i++) {
                        ok = activity.device.sendUpgradeData(Arrays.copyOfRange(firmware, i * BLOCK_SIZE,
                                Math.min(firmware.length, (i + 1) * BLOCK_SIZE)));
                        if (ok) {
                            showProgress(i + 1, blocks);
                        }
                    }
                    final boolean result = ok && activity.device.stopUpgrade();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            upgradeButton.setEnabled(true);
                            TagAccess.report(activity, result, R.string.uhf_msg_upgrade_succ, R.string.uhf_msg_upgrade_fail);
                        }
                    });
                }
            }).start();
        }
    }
}
