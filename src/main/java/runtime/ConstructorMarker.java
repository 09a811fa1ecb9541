/*
 * Parameter type that tells a synthetic constructor apart from the others; callers pass null and
 * no instance is ever made.
 */
package runtime;

public final class ConstructorMarker {
   private ConstructorMarker() {
   }
}
