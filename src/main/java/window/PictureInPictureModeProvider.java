/*
 * Contract for registering and unregistering Consumer callbacks for picture-in-picture mode
 * changes.
 */
package window;

import androidx.core.util.Consumer;

public interface PictureInPictureModeProvider {
    void addOnPictureInPictureModeChangedListener(Consumer listener);

    void removeOnPictureInPictureModeChangedListener(Consumer listener);
}
