/*
 * Checks character sequences for null or zero length, and parses integers with a fallback value.
 */
package garrovan;

public abstract class StringUtils {
	public static boolean isNullOrEmpty(CharSequence in) {
		return in == null || in.length() == 0;
	}

	public static boolean isNotEmpty(CharSequence in) {
		return !isNullOrEmpty(in);
	}

	public static int parseIntOrDefault(String value, int defaultValue) {
		try {
			return Integer.parseInt(value);
		} catch (Exception e) {
			return defaultValue;
		}
	}

}
