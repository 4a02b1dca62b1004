/*
 * Base for stores that keep a cache key and take the application preferences from the application
 * instance when constructed.
 */
package app.cache;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.data.ApplicationPreferences;

@Deprecated
public abstract class BaseCache<T> implements Store<T> {

    CacheKey key;
    ApplicationPreferences preferences;

    public BaseCache(CacheKey key) {
        this.key = key;
        preferences = CircleClientApplication.getInstance().getPreferences();
    }
}
