package a7;

import com.google.gson.JsonSyntaxException;

/** Alias of com.google.gson.JsonSyntaxException under its renamed name. */
public class s_2 extends JsonSyntaxException {
    public s_2(Throwable cause) {
        super(cause);
    }
}
