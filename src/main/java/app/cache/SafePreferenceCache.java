package app.cache;

import a7.s_2;

import ke.a_2;

/**
 * This cache silently catches {@link s_2} and {@link IllegalStateException}
 * thrown by {@link PreferenceCache}.
 *
 * Main target is to silently handle invalid
 * values that are cached and parsed
 * by the standard cache behavior.
 */
public class SafePreferenceCache<T> extends PreferenceCache<T> {
    public SafePreferenceCache(Class<T> valueType, CacheKey key) {
        super(valueType, key);
    }

    /**
     * A value that fails to parse is logged and then overwritten with null, so later reads stop
     * failing on it. The caller gets null.
     */
    @Override
    public T get(String identifier) {
        try {
            return super.get(identifier);
        } catch (s_2 | IllegalStateException e) {
            a_2.e(getClass().getSimpleName()).d(e);
            //remove cached data
            put(identifier, null);
            return null;
        }
    }

}
