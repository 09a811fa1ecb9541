/*
 * Reads and writes the ip, port and uart settings in the private "UHF" shared-preferences file,
 * and returns fixed defaults for keys never set. Setters take the value first and the context
 * second, and each write is committed before it returns.
 */
package garrovan;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class UhfPreferences {
	public static String getIp(Context context) {
		return getStringPref(context, "ip", "192.168.99.200");
	}

	public static void setIp(String value, Context context) {
		putStringPref(context, "ip", value);
	}

	public static int getPort(Context context) {
		return getIntPref(context, "port", 8888);
	}

	public static void setPort(int value, Context context) {
		putIntPref(context, "port", value);
	}

	private static int getIntPref(Context context, String key, int defaultValue) {
		int result = defaultValue;
		SharedPreferences prefs = context.getSharedPreferences("UHF", Context.MODE_PRIVATE);
		// getInt throws ClassCastException if the key holds a value of another type.
		result = prefs.getInt(key, defaultValue);
		return result;
	}

	private static String getStringPref(Context context, String key, String defaultValue) {
		String result = defaultValue;
		SharedPreferences prefs = context.getSharedPreferences("UHF", Context.MODE_PRIVATE);
		result = prefs.getString(key, defaultValue);
		return result;
	}

	public static String getUart(Context context) {
		return getStringPref(context, "uart", "/dev/ttyS");
	}

	private static void putIntPref(Context context, String key, int value) {

		SharedPreferences.Editor prefs = context.getSharedPreferences("UHF", Context.MODE_PRIVATE).edit();
		prefs.putInt(key, value);
		// commit writes synchronously and blocks until the value is stored; its boolean result is
		// ignored here.
		prefs.commit();
	}

	private static void putStringPref(Context context, String key, String value) {
		SharedPreferences.Editor prefs = context.getSharedPreferences("UHF", Context.MODE_PRIVATE).edit();
		prefs.putString(key, value);
		prefs.commit();
	}

	public static void setUart(String value, Context context) {
		putStringPref(context, "uart", value);
	}

}
