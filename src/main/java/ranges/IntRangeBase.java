/*
 * Common base of the int range helpers (IntRangeUtils, IntRanges); it holds nothing itself.
 */
package ranges;

class IntRangeBase {
}
