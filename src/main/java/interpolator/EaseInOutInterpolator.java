/*
 * Quadratic ease-in-out: the ease-in curve over the first half and the ease-out curve over the
 * second, meeting at 0.5 (0.25 gives 0.125, 0.75 gives 0.875).
 */
package interpolator;

import android.view.animation.Interpolator;

public class EaseInOutInterpolator implements Interpolator {
   @Override
   public float getInterpolation(float input) {
      if (input < 0.5f) {
         return 2f * input * input;
      }
      float remaining = 1f - input;
      return 1f - 2f * remaining * remaining;
   }
}
