/*
 * Shared interpolator instances plus linear interpolation helpers for animation values.
 */
package util.anim;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import interpolator.EaseInInterpolator;
import interpolator.EaseInOutInterpolator;
import interpolator.EaseOutInterpolator;

public abstract class AnimUtils {
   public static final TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();
   public static final TimeInterpolator easeInInterpolator = new EaseInInterpolator();
   public static final TimeInterpolator easeInOutInterpolator = new EaseInOutInterpolator();
   public static final TimeInterpolator easeOutInterpolator = new EaseOutInterpolator();
   public static final TimeInterpolator linearInterpolator = new LinearInterpolator();

   public static float lerp(float start, float end, float fraction) {
      // Fractions outside 0..1 extrapolate; lerp(10, 20, 0.25) gives 12.5.
      return start + fraction * (end - start);
   }

   // Maps fraction from [startFraction, endFraction] onto [startValue, endValue], clamped at both ends.
   public static float mapRange(float startValue, float endValue, float startFraction, float endFraction, float fraction) {
      // mapRange(0, 100, 0.2, 0.6, 0.4) gives lerp(0, 100, 0.5) = 50; when both bounds are equal
      // every fraction is caught by a clamp, so the division never sees zero.
      if (fraction <= startFraction) {
         return startValue;
      } else if (fraction >= endFraction) {
         return endValue;
      } else {
         return lerp(startValue, endValue, (fraction - startFraction) / (endFraction - startFraction));
      }
   }

   public static int lerpInt(int start, int end, float fraction) {
      // Only the offset is rounded: lerpInt(0, 3, 0.5) is 0 + Math.round(1.5) = 2.
      return start + Math.round(fraction * (end - start));
   }
}
