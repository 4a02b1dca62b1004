package a7;

import com.google.gson.JsonDeserializationContext;

/** Alias of com.google.gson.JsonDeserializationContext under its renamed name (wraps one). */
public class i_2 {
    final JsonDeserializationContext context;

    i_2(JsonDeserializationContext context) {
        this.context = context;
    }
}
