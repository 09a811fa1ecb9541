/*
 * Callback that receives the new ConnectionState together with an untyped extras object.
 */
package connection;

public interface ConnectionStateListener {
    void onStateChanged(ConnectionState newState, Object extras);
}
