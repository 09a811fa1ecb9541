/*
 * Provides the shared base for reader screens. It holds the UhfDevice device, handles the options
 * menu that shows the reader's version or temperature, and consumes two hardware key codes. It
 * also runs connection attempts in ConnectTask. A broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, starts a ConnectTask when USB permission is granted.
 */
package com.example.uhf.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.example.uhf.R;

import connection.UhfDevice;
import uhf.UhfReaderProxy;
import uhf.UhfReaderSingleton;
import garrovan.UhfPreferences;
import garrovan.UiUtils;

public abstract class BaseUhfActivity extends FragmentActivity {
    /**
     * Subclasses must assign device before any menu action, connection or USB broadcast uses it;
     * the menu actions skip null, but ConnectTask does not.
     */
    public UhfDevice device;
    public boolean initialized = false;
    private UsbPermissionReceiver usbReceiver = null;



    public void showTemperature() {
        if (device != null)
            UiUtils.showErrorDialog(this, R.string.module_temperature,
                    String.format(getString(R.string.title_about_Temperature),device.getTemperature()),
                    R.drawable.webtext);
    }

    public void showVersion() {
        if (device != null)
            UiUtils.showErrorDialog(this, R.string.action_uhf_ver,device.getVersion(),
                    R.drawable.webtext);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered only once per instance, so it is unregistered exactly once in
        // onDestroy.
        if(usbReceiver == null) {
            usbReceiver = new UsbPermissionReceiver();
            registerReceiver(usbReceiver, new IntentFilter(UsbPermissionReceiver.ACTION_USB_PERMISSION));
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(usbReceiver != null)
            unregisterReceiver(usbReceiver);
    }


    public class UsbPermissionReceiver extends BroadcastReceiver {
        public static final String ACTION_USB_PERMISSION = "com.rscja.USB_PERMISSION";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                boolean permission = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                if (permission) {
                    // Connects again with the saved IP, port and UART, which doInBackground pushes
                    // into the device and saves unchanged.
                    new BaseUhfActivity.ConnectTask(UhfPreferences.getIp(context), UhfPreferences.getPort(context),
                            UhfPreferences.getUart(context)).execute();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // key codes 139 and 280 are consumed here
        if (keyCode == 139 || keyCode == 280) {
            event.getRepeatCount();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.UHF_ver:
                showVersion();
                break;
            case R.id.UHF_temperature:
                showTemperature();
                break;
        }
        // Returns true for every item, including ones not listed in the switch.
        return true;
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground runs on a worker
     * thread. The spinner is therefore shown before the connection attempt and cancelled after it.
     */
    public class ConnectTask extends AsyncTask<String, Integer, Boolean> {

        ProgressDialog progressDialog;
        String ipAddress;
        int port;
        String uartAddress;

        public ConnectTask(String addres, int port, String uartAddress) {
            this.ipAddress = addres;
            this.port = port;
            this.uartAddress = uartAddress;

        }

        public ConnectTask(){

        }

        @Override
        protected Boolean doInBackground(String... params) {
            // The address is saved to preferences before the connection attempt, so it is stored
            // even if the connection then fails.
            if(device instanceof  UhfReaderProxy)
            {
                ((UhfReaderProxy)device).setAddress(ipAddress, port);
                UhfPreferences.setIp(ipAddress, BaseUhfActivity.this);
                UhfPreferences.setPort(port,BaseUhfActivity.this);
            }
            else if(device instanceof  UhfReaderSingleton)
            {
                ((UhfReaderSingleton)device).setUart(uartAddress);
                UhfPreferences.setUart(uartAddress, BaseUhfActivity.this);
            }

            // Any existing connection is dropped before reconnecting, so pressing connect again
            // restarts the link instead of stacking connections.
            device.free();
            return device.init(BaseUhfActivity.this);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(BaseUhfActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("init...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }


        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The dialog is cancelled whatever the outcome; only a false result shows the "init
            // fail" toast.
            progressDialog.cancel();
            if (!result) {
                Toast.makeText(BaseUhfActivity.this, "init fail", Toast.LENGTH_SHORT).show();
            }
        }

    }






}
