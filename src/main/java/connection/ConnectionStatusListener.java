/*
 * Receives the new ConnectionState of a link.
 */
package connection;

public interface ConnectionStatusListener {
    void onStatusChanged(ConnectionState status);
}
