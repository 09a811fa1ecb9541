/*
 * Reads the power of every antenna and sets one antenna's power.
 */
package connection;

import java.util.List;

import types.Antenna;

public interface PowerControl {
    List getPowers();

    boolean setPower(Antenna antenna, int power);
}
