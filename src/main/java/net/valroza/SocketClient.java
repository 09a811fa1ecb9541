/*
 * Base type of the socket clients in this package; it declares no members.
 */
package net.valroza;

public abstract class SocketClient {
}
