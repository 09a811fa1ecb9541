/*
 * Error callback carrying a key and an integer code. Because it extends PlayerCore, implementers
 * must also supply the whole player contract.
 */
package connection;

public interface CommandErrorListener extends PlayerCore {
    void onCommandError(String key, int code);
}
