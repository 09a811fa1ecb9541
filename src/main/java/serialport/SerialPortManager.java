/*
 * Wraps one native serial port in a process-wide singleton whose synchronized methods share a
 * single SerialPort handle and a 1024-byte read buffer. Callers open it with a path and baud rate,
 * then send and read bytes while isOpen reports true. Close releases the handle so that a later
 * open can create a new one.
 */
package serialport;

import android.util.Log;

import com.rscja.team.qcom.serialportapi.SerialPort;

import java.io.File;
import java.util.Arrays;

/**
 * 串口管理类 *
 */

public class SerialPortManager  {

    private static SerialPortManager instance = new SerialPortManager();
    private  SerialPort serialPort = null;
    /**
     * Every read reuses this buffer, so readBytes returns at most 1024 bytes and copies them out
     * before the next read refills it.
     */
    private byte[]buffer=new byte[1024];
    private SerialPortManager() {
    }

    public static SerialPortManager getInstance() {
        return instance;
    }

    public synchronized void close() {
        Log.d("CwLog_SerialportAPI", "closeSerialPort ="+serialPort);
        if (serialPort != null) {
            serialPort.close();
            serialPort = null;
        }

    }

    public synchronized boolean open(String serialPortPath, int baudRate) {

        Log.d("CwLog_SerialportAPI", "openSerialPort path="+serialPortPath+" baudrate="+baudRate);
        // A second open keeps the existing port even if the path or baud rate differ, and still
        // returns true.
        if(null == serialPort){
            if (serialPortPath.length() == 0
                    || -1 == baudRate) {

                return false;
            }
            try {

                serialPort = new SerialPort(new File(serialPortPath), baudRate, 0);
            } catch (Exception e) {
                Log.e("CwLog_SerialportAPI", "open ex="+e.toString());
                return false;
            }
        }else{
            Log.e("CwLog_SerialportAPI", "串口已经打开!");
        }

        Log.d("CwLog_SerialportAPI", "retrun true ="+serialPort);
        return true;
    }

    public synchronized boolean sendBytes(byte[] data) {

        try {
            if(!isOpen())
                return false;
            serialPort.SendData(data,data.length);
            return true;
        } catch (Exception e) {
            Log.e("CwLog_SerialportAPI", "sendBytes ex="+e.toString());
        }

        return false;
    }

    public boolean isOpen(){
        synchronized(this) {
            return serialPort != null;
        }
    }

    public synchronized byte[] readBytes() {

        if(serialPort == null||!isOpen())
            return null;
        Arrays.fill(buffer,(byte)0);
        int read=serialPort.readBuffData(buffer);
        // A zero or negative count returns null, the same result as a closed port.
        if(read<=0)
            return null;

        return Arrays.copyOfRange(buffer,0,read);

    }

}
