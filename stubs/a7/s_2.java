package a7;

import com.google.gson.JsonParseException;

/**
 * Alias of com.google.gson.JsonSyntaxException under its renamed name. The real class is final, so this
 * extends its base JsonParseException; a7.e_2 turns Gson's syntax errors into it.
 */
public class s_2 extends JsonParseException {
    public s_2(Throwable cause) {
        super(cause);
    }
}
