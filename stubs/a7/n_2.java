package a7;

import java.util.LinkedHashMap;

/**
 * Alias of com.google.gson.JsonObject under its renamed name, sent as a request body: z(name, value) is
 * addProperty. It is a map of its members, which any Gson (a converter's too) writes as that object.
 */
public class n_2 extends LinkedHashMap<String, Object> {
    public void z(String property, Boolean value) {
        put(property, value);
    }
}
