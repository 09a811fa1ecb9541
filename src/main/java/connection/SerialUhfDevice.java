/*
 * The serial back end: stores the serial port's device path for the next init.
 */
package connection;

public interface SerialUhfDevice extends UhfDevice {
    public void setUart(String uart) ;
}
