/*
 * The USB back end. It adds nothing to UhfDevice.
 */
package connection;

public interface UsbUhfDevice extends UhfDevice {

}
