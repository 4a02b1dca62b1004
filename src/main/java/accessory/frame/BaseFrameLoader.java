/*
 * Base for frame loaders that holds the preferences object handed to subclasses' constructors.
 */
package accessory.frame;

import com.garnelix.circle.data.ApplicationPreferences;

abstract class BaseFrameLoader implements FrameLoader {
    protected ApplicationPreferences preferences;

    BaseFrameLoader(ApplicationPreferences preferences) {
        this.preferences = preferences;
    }
}
