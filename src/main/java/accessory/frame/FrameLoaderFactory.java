/*
 * Builds frame loaders that share one preferences object: one that reads frames from FrameCache,
 * or one that fetches images from the accessory's node.
 */
package accessory.frame;

import com.garnelix.circle.data.ApplicationPreferences;

public class FrameLoaderFactory {

    private ApplicationPreferences preferences;

    public FrameLoaderFactory(ApplicationPreferences preferences) {
        this.preferences = preferences;
    }

    public FrameLoader createStaticLoader() {
        return new StaticFrameLoader(preferences);
    }

    /**
     * refreshRequested becomes the refresh query parameter of every image request this loader
     * makes.
     */
    public FrameLoader createNetworkLoader(boolean refreshRequested) {
        return new NetworkFrameLoader(preferences, refreshRequested);
    }
}
