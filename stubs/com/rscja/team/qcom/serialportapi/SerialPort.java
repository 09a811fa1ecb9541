/*
 * Stand-in for the device's native serial-port class, with the package, name and members that
 * serialport/SerialPortManager uses. It opens the device file it is given and reads and writes
 * it with plain file streams, so a pseudo-terminal (for example one end of a socat pair set to
 * raw mode) serves as the port. The baud rate and flags are not applied.
 */
package com.rscja.team.qcom.serialportapi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class SerialPort {
    private FileInputStream input;
    private FileOutputStream output;

    public SerialPort(File device, int baudrate, int flags) throws IOException {
        input = new FileInputStream(device);
        output = new FileOutputStream(device);
    }

    public void SendData(byte[] data, int len) throws IOException {
        output.write(data, 0, len);
        output.flush();
    }

    /**
     * Never waits: reads only the bytes already available and returns their count, 0 when there
     * are none and -1 when the device can no longer be read.
     */
    public int readBuffData(byte[] buffer) {
        try {
            int available = input.available();
            if (available <= 0) {
                return 0;
            }
            return input.read(buffer, 0, Math.min(available, buffer.length));
        } catch (IOException e) {
            return -1;
        }
    }

    public void close() {
        try {
            input.close();
        } catch (IOException e) {
        }
        try {
            output.close();
        } catch (IOException e) {
        }
    }
}
