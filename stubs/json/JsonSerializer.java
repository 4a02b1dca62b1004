package json;

import com.google.gson.Gson;

/** com.google.gson.Gson under a renamed name (see a7.e_2). */
public class JsonSerializer extends a7.e_2 {
    public JsonSerializer() {
    }

    JsonSerializer(Gson gson, String indent) {
        super(gson, indent);
    }
}
