package a7;

import com.google.gson.JsonElement;

/** Alias of com.google.gson.JsonElement under its renamed name (wraps one): r() is getAsString(). */
public class k_2 {
    final JsonElement element;

    public k_2(JsonElement element) {
        this.element = element;
    }

    public String r() {
        return element.getAsString();
    }
}
