package com.example.uhf;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;


import com.example.uhf.activity.UHFMainActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.util.ReflectionHelpers;

import reader.ReaderStandIn;
import rfid.uhf.UhfUsbReader;

/** Starts the app under Robolectric joined to the reader stand-in on one of the three back ends. */
public class Harness {
    public enum Backend { TCP, SERIAL, USB }

    public final ReaderStandIn reader = new ReaderStandIn();
    public final Backend backend;
    public ActivityController<UHFMainActivity> controller;
    public UHFMainActivity activity;
    public int port;
    public String uart;
    private java.lang.Process socat;
    private Thread usbBridge;
    private volatile boolean running = true;

    public Harness(Backend backend) {
        this.backend = backend;
    }

    /** Storage access granted as the user grants it (the all-files app op), then the screen opens. */
    public static ActivityController<UHFMainActivity> launch(Integer mode) {
        Context app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        Intent intent = new Intent(app, UHFMainActivity.class);
        if (mode != null) intent.putExtra("mode", mode);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return Robolectric.buildActivity(UHFMainActivity.class, intent).setup();
    }

    /** Serves the stand-in on this back end and opens the screen in its mode (nothing connected yet). */
    public Harness start() throws Exception {
        tickClock();
        switch (backend) {
            case TCP:
                port = reader.serveTcp(0);
                controller = launch(0);
                break;
            case SERIAL:
                File dir = Files.createTempDirectory("uhf-pty").toFile();
                uart = new File(dir, "app").getPath();
                String readerEnd = new File(dir, "reader").getPath();
                socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + uart,
                        "pty,raw,echo=0,link=" + readerEnd).start();
                waitFor(() -> new File(uart).exists() && new File(readerEnd).exists(), 5000);
                reader.serveDevice(readerEnd);
                controller = launch(1);
                break;
            case USB:
                // a new process: the USB reader singletons start afresh
                ReflectionHelpers.setStaticField(UhfUsbReader.class, "instance", null);
                ReflectionHelpers.setStaticField(uhf.UhfAltReaderSingleton.class, "instance", null);
                attachUsbDevice(true);
                controller = launch(null);
                bridgeUsb();
                break;
        }
        activity = controller.get();
        return this;
    }

    /** The host's clock runs as a device's would, so the app's timeouts and timers expire. */
    private void tickClock() {
        Thread clock = new Thread(() -> {
            while (running) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
                ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            }
        }, "host-clock");
        clock.setDaemon(true);
        clock.start();
    }

    /** Types the address as a user would and presses Connect; returns the status line. */
    public String connect() {
        if (backend == Backend.TCP) {
            text(R.id.etIP).setText("127.0.0.1");
            text(R.id.etPort).setText(String.valueOf(port));
        } else if (backend == Backend.SERIAL) {
            text(R.id.etUART).setText(uart);
        }
        click(R.id.btConn);
        return status();
    }

    public String status() {
        idle();
        return ((TextView) activity.findViewById(R.id.tvConnetStatus)).getText().toString();
    }

    public EditText text(int id) {
        return activity.findViewById(id);
    }

    public void click(int id) {
        idle();
        activity.findViewById(id).performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (idling the main looper) until the condition holds or the time is up. */
    public static boolean waitFor(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    public static UsbDevice usbDevice;

    /** Lists a USB reader (bulk IN/OUT), with or without the user's permission. */
    public static void attachUsbDevice(boolean permitted) {
        UsbInterface usbInterface = new UsbInterface(0, 0, "reader", 255, 0, 0);
        usbInterface.setEndpoints(new UsbEndpoint[]{new UsbEndpoint(0x81, 2, 1, 0), new UsbEndpoint(0x02, 2, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "config", 0, 100);
        configuration.setInterfaces(new UsbInterface[]{usbInterface});
        usbDevice = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1234, 0x5678, 255, 0, 0, "maker", "reader",
                "1.0", new UsbConfiguration[]{configuration}, "1", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(usbDevice, permitted);
    }

    /** Carries bytes between the app's USB connection (Robolectric's shadow) and the stand-in. */
    private void bridgeUsb() {
        usbBridge = new Thread(() -> {
            byte[] buf = new byte[4096];
            while (running) {
                try {
                    Object channel = ReflectionHelpers.getField(UhfUsbReader.getInstance(), "commandChannel");
                    UsbDeviceConnection connection = channel == null ? null
                            : ((usb.driver.UsbCommandDriver) channel).openConnection();
                    if (connection != null) {
                        ShadowUsbDeviceConnection shadow = shadowOf(connection);
                        InputStream out = shadow.getOutgoingDataStream();
                        int n = out.available() > 0 ? out.read(buf) : 0;
                        if (n > 0) {
                            reader.receive(java.util.Arrays.copyOf(buf, n), frame -> {
                                shadow.writeIncomingData(frame);
                                wake(shadow);
                            });
                            continue;
                        }
                    }
                    Thread.sleep(5);
                } catch (Exception e) {
                    // connection replaced or closed: pick up the current one
                }
            }
        }, "usb-bridge");
        usbBridge.setDaemon(true);
        usbBridge.start();
    }

    /** The shadow's incoming pipe only wakes its reader once a second; wake it now. */
    private static void wake(ShadowUsbDeviceConnection shadow) {
        Object listener = ReflectionHelpers.getField(shadow, "dataListener");
        if (listener == null) return;
        Object request = ReflectionHelpers.getField(listener, "this$0");
        Object pipe = ReflectionHelpers.getField(request, "incomingDataPipedInputStream");
        synchronized (pipe) {
            pipe.notifyAll();
        }
    }

    /** The reader goes away: its end of the link closes, the app is not told. */
    public void readerGone() {
        running = false;
        reader.shutDown();
        if (socat != null) socat.destroy();
        if (backend == Backend.USB) {
            Context app = RuntimeEnvironment.getApplication();
            shadowOf(app.getSystemService(UsbManager.class)).removeUsbDevice(usbDevice);
        }
    }

    public void stop() {
        if (activity != null) {
            activity.device.free();
            controller.pause().stop().destroy();
        }
        readerGone();
    }

    /** The three back ends, as the parameters of a test that runs on each. */
    public static List<Object[]> backends() {
        return java.util.Arrays.asList(new Object[][]{{Backend.TCP}, {Backend.SERIAL}, {Backend.USB}});
    }

    /** Switches to tab index and returns the view of the screen it shows. */
    public View tab(int index) {
        TabHost host = activity.findViewById(android.R.id.tabhost);
        host.setCurrentTab(index);
        idle();
        return activity.getSupportFragmentManager().findFragmentByTag(host.getCurrentTabTag()).getView();
    }

    public static boolean visible(View v) {
        return v.getVisibility() == View.VISIBLE;
    }
}
