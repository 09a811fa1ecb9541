/*
 * Argument checks that throw NullPointerException on null.
 */
package checks;

public abstract class Preconditions {
   // Returns the reference itself, so a caller can check and assign in one step.
   public static <T> T checkNotNull(T reference) {
      if (reference == null) {
         throw new NullPointerException();
      }
      return reference;
   }

   public static void checkNotNullParameter(Object value, String paramName) {
      if (value == null) {
         throw new NullPointerException("Parameter specified as non-null is null: " + paramName);
      }
   }
}
