/*
 * Three connection states, each carrying a code equal to its declaration position: 0, 1, 2.
 */
package connection;

public enum ConnectionState {
    DISCONNECTED(0),
    CONNECTED(1),
    CONNECTING(2);

    private final int code;

    ConnectionState(final int code) {
        this.code = code;
    }

}
