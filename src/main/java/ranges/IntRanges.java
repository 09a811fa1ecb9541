/*
 * Public entry point that forwards max, min and rangeTo to the package-private IntRangeUtils,
 * hiding its static methods of the same names.
 */
package ranges;

public abstract class IntRanges extends IntRangeUtils {
   public static int max(int a, int b) {
      return IntRangeUtils.max(a, b);
   }
   public static int min(int a, int b) {
      return IntRangeUtils.min(a, b);
   }
   public static IntProgression rangeTo(int x, int y) {
      return IntRangeUtils.rangeTo(x, y);
   }
}
