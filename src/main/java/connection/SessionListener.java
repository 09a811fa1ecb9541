/*
 * Marker interface that adds nothing to PlayerCore. Implementers must still provide every
 * PlayerCore and Player method.
 */
package connection;

public interface SessionListener extends PlayerCore {

}
