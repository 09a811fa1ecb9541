/*
 * Closed int range with step 1 whose equality and hash treat every empty range alike, plus a
 * shared empty instance 1..0.
 */
package ranges;

import runtime.ConstructorMarker;

public final class IntRange extends IntProgression {
   public IntRange(int start, int endInclusive) {
      super(start, endInclusive, 1);
   }
   @Override
   public boolean isEmpty() {
      return getFirst() > getLast();
   }
   @Override
   public boolean equals(Object o) {
      if(o instanceof IntRange) {
         // Any two empty ranges are equal regardless of bounds, so 5..1 equals 3..0; otherwise
         // both ends must match.
         boolean sameRange = isEmpty() && ((IntRange) o).isEmpty();
         boolean sameBounds = (getFirst() == ((IntRange) o).getFirst()) && (getLast() == ((IntRange) o).getLast());
         if(!sameRange && !sameBounds) return false;
         return true;
      }
      return false;
   }
   @Override
	public int hashCode() {
      // Empty ranges all hash to -1 to agree with equals; 1..3 gives 31*1+3 = 34.
      return isEmpty() ? -1 : 31 * getFirst() + getLast();
   }
   @Override
	public String toString() {
		return getFirst() + ".." + getLast();
	}

   public static final Companion Companion = new Companion(null);
   private static final IntRange EMPTY;

   public static final class Companion {
		public Companion(ConstructorMarker marker) {
			this();
		}

		private Companion() {
		}
	}

   static {
      EMPTY = new IntRange(1, 0);
   }
}
