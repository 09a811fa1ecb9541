/*
 * Static helpers for hex text: bytes to bare upper-case hex digits and back, checks on strings,
 * and the prefix shared by the log tags. Paired names are synonyms.
 */
package util;

public class HexUtils {
    public static final String LOG_PREFIX = "UHF_";
    public static final String prefix = LOG_PREFIX;

    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * The first len bytes as hex digits, two a byte, with no separators: {0x0A, 0xFF} gives "0AFF".
     */
    public static String toHex(byte[] data, int len) {
        StringBuilder sb = new StringBuilder(len * 2);
        for (int i = 0; i < len; i++) {
            sb.append(DIGITS[(data[i] >> 4) & 0x0F]).append(DIGITS[data[i] & 0x0F]);
        }
        return sb.toString();
    }

    public static String toHexString(byte[] data, int len) {
        return toHex(data, len);
    }

    /**
     * Hex text to bytes, "" to an empty array; odd-length text gets a trailing "0" first. null
     * for null or non-hex text.
     */
    public static byte[] hexToBytes(String hex) {
        if (hex == null || !isHex(hex)) {
            return null;
        }
        if (hex.length() % 2 != 0) {
            hex += "0";
        }
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return data;
    }

    /**
     * True when every character is 0-9, a-f or A-F; the length is not checked.
     */
    public static boolean isHex(String text) {
        return text.matches("[0-9a-fA-F]*");
    }

    public static boolean isHexString(String text) {
        return isHex(text);
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(String text) {
        return isNullOrEmpty(text);
    }

    /**
     * Also true for text of only whitespace.
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * One char per byte, read unsigned, so 0xFF gives 255.
     */
    public static char[] bytesToChars(byte[] data, int len) {
        char[] chars = new char[len];
        for (int i = 0; i < len; i++) {
            chars[i] = (char) (data[i] & 0xFF);
        }
        return chars;
    }

    public static char[] toCharArray(byte[] data, int len) {
        return bytesToChars(data, len);
    }

    /**
     * The hex text without whitespace and in upper case; null stays null.
     */
    public static String normalize(String hex) {
        return hex == null ? null : hex.replaceAll("\\s", "").toUpperCase();
    }

    public static String validate(String hex) {
        return normalize(hex);
    }

    public static String check(String hex) {
        return normalize(hex);
    }
}
