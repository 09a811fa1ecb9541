/*
 * The power of one antenna port, in dBm.
 */
package entity;

import types.Antenna;

/**
 * Both fields start empty: antenna is null until setAntenna and power is 0 until setPower.
 */
public class AntennaPower {
    private Antenna antenna;
    private int power;

    /**
     * Returns the value stored by setAntenna.
     */
    public Antenna getAnt() {
        return antenna;
    }

    public void setAntenna(Antenna antenna) {
        this.antenna = antenna;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }
}
