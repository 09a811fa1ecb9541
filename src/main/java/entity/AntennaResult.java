/*
 * An antenna port and whether it is enabled.
 */
package entity;

import types.Antenna;

public class AntennaResult {
    private Antenna antenna;
    private boolean enabled;

    /**
     * The antenna is fixed once constructed.
     */
    public AntennaResult(Antenna antenna, boolean enabled) {
        this.antenna = antenna;
        this.enabled = enabled;
    }

    public Antenna getAntenna() {
        return antenna;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Enabled is the only field that can change after construction.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
