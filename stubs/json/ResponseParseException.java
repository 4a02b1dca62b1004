package json;

/** com.google.gson.JsonSyntaxException under a renamed name: what a7.e_2 throws for a malformed document. */
public class ResponseParseException extends a7.s_2 {
    public ResponseParseException(Throwable cause) {
        super(cause);
    }
}
