/*
 * Reads several keys from one store into a map of key to value; a null key list or null store
 * yields an empty map instead.
 */
package app.cache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiKeyReader {
    Store store;

    public MultiKeyReader(Store store) {

        this.store = store;
    }

    public Map<String, Object> getValues(List<String> keys) {
        if (keys != null && store != null) {
            Map<String, Object> values = new HashMap<>();

            for (String key : keys) {
                // Every requested key gets an entry, even when the store returns null for it.
                values.put(key, store.get(key));
            }

            return values;
        }

        return new HashMap<>();
    }
}
