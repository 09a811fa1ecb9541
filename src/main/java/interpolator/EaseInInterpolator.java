/*
 * Quadratic ease-in: starts slowly and speeds up, t * t (0.5 gives 0.25).
 */
package interpolator;

import android.view.animation.Interpolator;

public class EaseInInterpolator implements Interpolator {
   @Override
   public float getInterpolation(float input) {
      return input * input;
   }
}
