package app.cache;

/**
 * General data cache
 *
 * Abstract interface for general data cache
 * operation. Implementation can rely on any
 * technique for storing data.
 *
 * @param <T> The data type
 */
public interface Store<T> {

    /**
     * Gets data for the key
     *
     * @param identifier The key
     * @return The data stored for the key
     */
    T get(String identifier);

    /**
     * Saves data for the key
     *
     * @param identifier The key
     * @param object The data to save
     */
    void put(String identifier, T object);
}
