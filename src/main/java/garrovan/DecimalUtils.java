/*
 * Rounds a double half-up to the given decimal places, working from its exact BigDecimal value.
 */
package garrovan;

import java.math.BigDecimal;

public abstract class DecimalUtils {
	public static double roundDouble(int places, double source) {
		BigDecimal bd = new BigDecimal(source);
        bd = bd.setScale(places, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
	}

}
