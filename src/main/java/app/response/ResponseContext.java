package app.response;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Free-form JSON object of a command state ("responseContext"). Nested objects are
 * ResponseContexts too, numbers are Doubles, as Gson reads them.
 */
public class ResponseContext extends LinkedHashMap<String, Object> {

    public ResponseContext() {
    }

    /**
     * Turns a map read by Gson (and every map nested in it) into ResponseContexts. Other values
     * come back unchanged.
     */
    public static Object wrap(Object value) {
        if (value instanceof Map && !(value instanceof ResponseContext)) {
            ResponseContext context = new ResponseContext();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                context.put(String.valueOf(entry.getKey()), wrap(entry.getValue()));
            }
            return context;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(wrap(item));
            }
            return list;
        }
        return value;
    }
}
