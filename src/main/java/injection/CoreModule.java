/*
 * Static providers for objects shared across screens: a new ViewHelper and a new
 * ChangeErrorTimestampResolver on each call, the application preferences exposed as a
 * TimestampStore, and an ErrorTimestampTracker built from those last two.
 */
package injection;

import accessory.config.ErrorTimestampTracker;
import accessory.config.TimestampStore;
import com.garnelix.circle.data.ApplicationPreferences;
import com.garnelix.circle.data.core.db.model.ChangeErrorTimestampResolver;
import helper.ViewHelper;

/**
 * Module collecting the shared dependency providers.
 */
public abstract class CoreModule {

    static ViewHelper provideViewHelper() {
        return new ViewHelper();
    }

    static TimestampStore providePreferences(ApplicationPreferences applicationPreferences) {
        // Returns the very object it receives, typed as TimestampStore; no new instance is made.
        return applicationPreferences;
    }

    static ChangeErrorTimestampResolver provideTimestampResolver() {
        return new ChangeErrorTimestampResolver();
    }

    /**
     * The store goes first and the resolver second, matching the tracker constructor.
     */
    static ErrorTimestampTracker provideErrorTracker(TimestampStore changeErrorTimestampResolver, ChangeErrorTimestampResolver preferences) {
        return new ErrorTimestampTracker(changeErrorTimestampResolver, preferences);
    }
}
