/*
 * Contract for registering and unregistering Consumer callbacks for multi-window mode changes.
 */
package window;

import androidx.core.util.Consumer;

public interface MultiWindowModeProvider {
    void addOnMultiWindowModeChangedListener(Consumer listener);

    void removeOnMultiWindowModeChangedListener(Consumer listener);
}
