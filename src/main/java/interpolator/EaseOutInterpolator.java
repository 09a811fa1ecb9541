/*
 * Quadratic ease-out: starts fast and slows down, 1 - (1 - t)^2 (0.5 gives 0.75).
 */
package interpolator;

import android.view.animation.Interpolator;

public class EaseOutInterpolator implements Interpolator {
   @Override
   public float getInterpolation(float input) {
      float remaining = 1f - input;
      return 1f - remaining * remaining;
   }
}
