/*
 * Hosts the reader screen: it picks a reader back end from the launch intent's "mode" extra, shows
 * only the connection fields that back end uses, and builds the tabbed fragment UI around it.
 * Saved UART, IP and port values fill the fields. The connect button starts the inherited
 * ConnectTask with those values, which pushes them into the device and saves them. The
 * connection-state callback updates the status line and forwards each state to the public
 * statusListener. onDestroy disconnects the reader, and storage permissions are checked once at
 * the end of onCreate.
 */
package com.example.uhf.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTabHost;

import com.example.uhf.R;

import app.telsatro.LockFragment;
import app.telsatro.ReadFragment;
import app.telsatro.ReadTagFragment;
import app.telsatro.TagKillFragment;
import app.telsatro.UhfSettingsFragment;
import app.telsatro.UpgraderFragment;
import app.telsatro.WriteFragment;
import connection.ConnectionState;
import connection.ConnectionStateListener;
import util.HexUtils;
import uhf.UhfAltReaderSingleton;
import uhf.UhfReaderProxy;
import uhf.UhfReaderSingleton;
import garrovan.UhfPreferences;

public class UHFMainActivity extends BaseUhfActivity {

    private FragmentTabHost tabHost;
    private FragmentManager fragmentManager;
    private EditText uartEdit,ipEdit,portEdit;
    Button connectButton,disconnectButton;
    TextView statusText;




    public interface StatusListener {
        void onStatusChanged(ConnectionState state);
    }

    public boolean active = true;
    public boolean phase;
    /**
     * Launch mode copied from the intent before initTabs runs, since initTabs reads it to decide
     * whether the upgrader tab exists; -1 means the extra was absent.
     */
    int mode = -1;

    public  StatusListener statusListener = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mode = getIntent().getIntExtra("mode", -1);

        // Mode 0 uses UhfReaderProxy and keeps IP and port visible; mode 1 uses UhfReaderSingleton
        // and keeps only the UART field; any other value, including a missing extra, hides all
        // three rows and uses UhfAltReaderSingleton, for which ConnectTask sets no address.
        if(getIntent().getIntExtra("mode", -1) == 0)
        {
            findViewById(R.id.llUART).setVisibility(View.GONE);

            device = new UhfReaderProxy();
        }
        else if(getIntent().getIntExtra("mode", -1) == 1) {

            findViewById(R.id.llIP).setVisibility(View.GONE);
            findViewById(R.id.llPort).setVisibility(View.GONE);
            device = UhfReaderSingleton.getInstance();
        }
        else
        {
            findViewById(R.id.llUART).setVisibility(View.GONE);
            findViewById(R.id.llIP).setVisibility(View.GONE);
            findViewById(R.id.llPort).setVisibility(View.GONE);
            device = UhfAltReaderSingleton.getInstance();
        }

        String title = String.format("%s(v%s)", getString(R.string.app_name), "1.0.12");
        setTitle(title);

        uartEdit = findViewById(R.id.etUART);
        ipEdit = findViewById(R.id.etIP);
        portEdit = findViewById(R.id.etPort);
        connectButton = findViewById(R.id.btConn);
        disconnectButton = findViewById(R.id.btDisConn);
        statusText = findViewById(R.id.tvConnetStatus);
        // Status text is always the conn_status prefix followed by one state string; it starts as
        // disconnected until the first listener callback arrives.
        statusText.setText(getResources().getString(R.string.conn_status) + getResources().getString(R.string.conn_status_disconnect));

        initTabs();

        // The port is stored as a number, so it is concatenated with an empty string to become
        // text for the field.
        uartEdit.setText(UhfPreferences.getUart(this));
        ipEdit.setText(UhfPreferences.getIp(this));
        portEdit.setText(""+UhfPreferences.getPort(this));

        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A port field that does not hold a decimal integer fails the connect at once. The
                // UART and IP values are passed for every mode, but ConnectTask applies only the
                // ones matching the device type.
                int port;
                try {
                    port = Integer.parseInt(portEdit.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(UHFMainActivity.this, "init fail", Toast.LENGTH_SHORT).show();
                    return;
                }
                new UHFMainActivity.ConnectTask(ipEdit.getText().toString(), port,
                        uartEdit.getText().toString()).execute();
            }
        });

        disconnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disconnecting here does not touch the status text directly; the text changes
                // only when the device reports DISCONNECTED through the listener below.
                device.free();
            }
        });

        device.setConnectionStateListener(new ConnectionStateListener() {

            @Override
            public void onStateChanged(ConnectionState conn, Object tag) {
                // Every view update and the statusListener call are posted to the UI thread, so
                // the listener is never invoked on the thread that raised the state change.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (conn == ConnectionState.DISCONNECTED) {
                            statusText.setText(getResources().getString(R.string.conn_status) + getResources().getString(R.string.conn_status_disconnect));

                        } else if (conn == ConnectionState.CONNECTED) {
                            statusText.setText(getResources().getString(R.string.conn_status) + getResources().getString(R.string.conn_status_connection));

                        } else if (conn == ConnectionState.CONNECTING) {
                            statusText.setText(getResources().getString(R.string.conn_status) + getResources().getString(R.string.conn_status_conncting));

                        }

                        // statusListener is public and starts as null, so the state is forwarded
                        // only after some other object assigns it. A state other than the three
                        // handled values leaves the text unchanged but is still forwarded.
                        if(statusListener != null)
                        {
                            statusListener.onStatusChanged(conn);
                        }


                    }
                });
            }
        });

        checkStoragePermission();


    }


    /**
     * From API 30 the app needs all-files access, which is granted through a settings screen;
     * below 30 it asks for the runtime read and write storage permissions instead.
     */
    private void checkStoragePermission(){
        if (Build.VERSION.SDK_INT >= 30 ) {
            if (!Environment.isExternalStorageManager()) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                Uri uri = Uri.parse("package:" + getPackageName());
                intent.setData(uri);
                startActivityForResult(intent, 0);
                // The activity finishes right after opening the settings screen, so on API 30+
                // without access the rest of this screen does not stay open.
                finish();
            }
        }else {

            // Read and write are requested in two separate calls with request codes 0 and 1, so
            // each one can prompt on its own.
            if (
                    checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        0);
            }

            if (
                    checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                        1);
            }
        }
    }



    private void releaseDevice()
    {
        if (device != null) {
            device.free();
        }
    }



    @Override
    protected void onDestroy() {
        // The reader is disconnected before the base class unregisters its USB receiver in
        // super.onDestroy, and a reader that outlives the screen drops its listener.
        releaseDevice();
        device.setConnectionStateListener(null);
        super.onDestroy();
    }

     /**
      * Both checks must pass: the length must be even and non-zero, and HexUtils must accept the
      * characters. For example, "0A1B" reaches HexUtils, while "ABC" fails on its odd length.
      */
     public boolean isValidHex(String hex) {
        if (hex == null || hex.length() == 0 || hex.length() % 2 != 0) {
            return false; // String null, пустая или нечетная длина
        }

        // Проверка что строка только hex
        return HexUtils.isHex(hex);
    }

    /**
     * The tab order is fixed: scan, read, write, settings, lock and kill. The upgrader tab is
     * appended last, and only in mode 0, so it depends on mode having been set beforehand.
     */
    protected void initTabs() {
        fragmentManager = getSupportFragmentManager();
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(UHFMainActivity.this, fragmentManager, R.id.realtabcontent);
        //inventory tag
        tabHost.addTab(tabHost.newTabSpec(getString(R.string.uhf_msg_tab_scan)).setIndicator(getString(R.string.uhf_msg_tab_scan)), ReadTagFragment.class, null);
        //read tag
        tabHost.addTab(tabHost.newTabSpec(getString(R.string.uhf_msg_tab_read)).setIndicator(getString(R.string.uhf_msg_tab_read)), ReadFragment.class, null);
        //write tag
        tabHost.addTab(tabHost.newTabSpec(getString(R.string.uhf_msg_tab_write)).setIndicator(getString(R.string.uhf_msg_tab_write)), WriteFragment.class, null);
        //set
        tabHost.addTab(tabHost.newTabSpec(getString(R.string.uhf_msg_tab_set)).setIndicator(getString(R.string.uhf_msg_tab_set)), UhfSettingsFragment.class, null);
        //lock fragment
        tabHost.addTab(tabHost.newTabSpec(getString(R.string.uhf_msg_tab_lock)).setIndicator(getString(R.string.uhf_msg_tab_lock)), LockFragment.class, null);
        //kill tag
        tabHost.addTab(tabHost.newTabSpec(getString(R.string.uhf_msg_tab_kill)).setIndicator(getString(R.string.uhf_msg_tab_kill)), TagKillFragment.class, null);
        //update

        if (mode == 0)
            tabHost.addTab(tabHost.newTabSpec(getString(R.string.action_rfid_upgrader)).setIndicator(getString(R.string.action_rfid_upgrader)), UpgraderFragment.class, null);

    }



    public void onModeChanged(int mode) {

    }

    public void onInitDone() {

    }

}
