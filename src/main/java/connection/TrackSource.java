/*
 * Supplies a raw list of tracks and decides, per Antenna, whether a target state is allowed.
 */
package connection;

import java.util.List;

import types.Antenna;

public interface TrackSource {
    List getTracks();

    boolean isTrackSelectable(Antenna track, int targetState);
}
