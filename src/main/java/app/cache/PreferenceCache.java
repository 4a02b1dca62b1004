/*
 * Stores each value as a serialized string in the application preferences, under the identifier
 * followed by the CacheKey name, so one identifier can hold one value per key. get reads that
 * string back and deserializes it into the given value type.
 */
package app.cache;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.data.ApiServiceFactory;
import com.garnelix.circle.data.ApplicationPreferences;

public class PreferenceCache<T> implements Store<T> {
    CacheKey key;
    Class<T> valueType;
    ApplicationPreferences preferences;
    a7.e_2 serializer;

    public PreferenceCache(Class<T> valueType, CacheKey key) {
        this.valueType = valueType;
        this.key = key;
        preferences = CircleClientApplication.getInstance().getPreferences();
        serializer = (new ApiServiceFactory()).createService().b();
    }

    @Override
    public T get(String identifier) {
        // For identifier "abc" and ACTIVITY_FILTER the key is "abcACTIVITY_FILTER"; put and remove
        // build the same key.
        String CACHE_KEY = identifier + getKeyName();

        String json = preferences.get(CACHE_KEY);

        return serializer.k(json, valueType);
    }

    @Override
    public void put(String identifier, T object) {
        String CACHE_KEY = identifier + getKeyName();
        String json = serializer.t(object);

        preferences.save(CACHE_KEY, json);
    }

    public String getKeyName() {
        return key.toString();
    }

    public void remove(String identifier) {
        String cacheKey = identifier + getKeyName();
        preferences.remove(cacheKey);
    }
}
