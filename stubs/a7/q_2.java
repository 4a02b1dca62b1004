package a7;

import com.google.gson.JsonSerializationContext;

/** Alias of com.google.gson.JsonSerializationContext under its renamed name (wraps one). */
public class q_2 {
    final JsonSerializationContext context;

    q_2(JsonSerializationContext context) {
        this.context = context;
    }
}
