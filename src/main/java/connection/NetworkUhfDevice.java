/*
 * The network back end: stores the reader's IP address and port for the next init.
 */
package connection;

public interface NetworkUhfDevice extends UhfDevice {
    void setAddress(String ip, int port);
}
