/*
 * Maps keys to values with a single HashMap, so lookups from a value back to its key scan every
 * entry and findKey and getKeys cost linear time per value. getValues and getKeys drop inputs that
 * have no match rather than adding nulls, so a result may be shorter than its input. When several
 * keys share a value, findKey returns whichever comes first in the HashMap's unspecified iteration
 * order.
 */
package app.timeline.bubble;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class BidirectionalMap<K, V> {
    private HashMap<K, V> valueByKey = new HashMap<>();

    public List<V> getValues(List<K> keys) {
        List<V> result = new ArrayList<>();
        for (K key : keys) {
            V view = valueByKey.get(key);
            if (view != null) {
                result.add(view);
            }
        }
        return result;
    }

    public List<K> getKeys(List<V> values) {
        List<K> result = new ArrayList<>();
        for (V id : values) {
            K dateTime = findKey(id);
            if (dateTime != null) {
                result.add(dateTime);
            }
        }
        return result;
    }

    public K findKey(V id) {
        for (Map.Entry<K, V> entry : valueByKey.entrySet()) {
            if (Objects.equals(entry.getValue(), id)) {
                return entry.getKey();
            }
        }
        return null;
    }

    @Override
    public String toString(){
        // Each entry becomes one line, with key and value joined by the letter x.
        StringBuilder result = new StringBuilder();
        for (Map.Entry<K, V> entry : valueByKey.entrySet()) {
            result.append(entry.getKey());
            result.append("x");
            result.append(entry.getValue());
            result.append("\n");
        }
        return result.toString();
    }

    public V get(K key) {
        return valueByKey.get(key);
    }

    public void put(K key,V value) {
        valueByKey.put(key,value);
    }
}
