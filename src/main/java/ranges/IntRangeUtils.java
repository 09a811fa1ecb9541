/*
 * Int helpers; on a tie both max and min return a.
 */
package ranges;

abstract class IntRangeUtils extends IntRangeBase {
   public static int max(int a, int b) {
      return a < b ? b : a;
   }
   public static int min(int a, int b) {
      return a > b ? b : a;
   }
   public static IntProgression rangeTo(int start, int end) {
      // Builds the ascending progression with a fixed step of 1 rather than taking a step argument.
      return IntProgression.Companion.fromClosedRange(start, end, 1);
   }
}
