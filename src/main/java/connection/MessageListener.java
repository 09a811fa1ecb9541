/*
 * Receives string messages. It extends PlayerCore, so every implementer also carries the full
 * player contract.
 */
package connection;

public interface MessageListener extends PlayerCore {
    public void onMessage(String message) ;
}
