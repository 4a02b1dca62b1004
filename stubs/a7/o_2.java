package a7;

import com.google.gson.JsonParseException;

/** Alias of com.google.gson.JsonParseException under its renamed name. */
public class o_2 extends JsonParseException {
    public o_2(String message) {
        super(message);
    }
}
