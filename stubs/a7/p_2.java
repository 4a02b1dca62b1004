package a7;

import com.google.gson.JsonPrimitive;

/** Alias of com.google.gson.JsonPrimitive under its renamed name. */
public class p_2 extends k_2 {
    public p_2(String value) {
        super(new JsonPrimitive(value));
    }
}
