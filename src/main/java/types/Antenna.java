/*
 * The reader's antenna ports, ANT1 to ANT16; the value of each is its 1-based port number.
 */
package types;

public enum Antenna {
    ANT1, ANT2, ANT3, ANT4, ANT5, ANT6, ANT7, ANT8,
    ANT9, ANT10, ANT11, ANT12, ANT13, ANT14, ANT15, ANT16;

    /**
     * Returns the antenna of a 1-based port number, or null when no antenna has that number.
     */
    public static Antenna fromValue(int value) {
        for (Antenna antenna : values()) {
            if (antenna.getValue() == value) {
                return antenna;
            }
        }
        return null;
    }

    public int getValue() {
        return ordinal() + 1;
    }
}
