/*
 * Sets the serial line of the reader's USB-serial bridge to 115200 baud, 8 data bits, no parity
 * and one stop bit, with the USB CDC class request SET_LINE_CODING on interface 0.
 */
package serial;

import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;

public class PortConfig {
    private UsbDeviceConnection connection;

    public PortConfig(UsbDeviceConnection connection) {
        this.connection = connection;
    }

    public void apply() throws IOException {
        // dwDTERate 115200 (little-endian), bCharFormat 0 = 1 stop bit, bParityType 0 = none,
        // bDataBits 8.
        byte[] lineCoding = {(byte) 0x00, (byte) 0xC2, 0x01, 0x00, 0, 0, 8};
        // bmRequestType 0x21: host to device, class, interface; bRequest 0x20: SET_LINE_CODING.
        int result = connection.controlTransfer(0x21, 0x20, 0, 0, lineCoding, lineCoding.length, 1000);
        if (result < 0) {
            throw new IOException("SET_LINE_CODING failed: " + result);
        }
    }
}
