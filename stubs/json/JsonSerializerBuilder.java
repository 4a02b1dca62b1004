package json;

/**
 * com.google.gson.GsonBuilder under a renamed name (see a7.f_2): build() and create() make the
 * serializer; setIndent(n) makes it print indented by n spaces.
 */
public class JsonSerializerBuilder extends a7.f_2 {

    public JsonSerializerBuilder setIndent(int spaces) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < spaces; i++) {
            text.append(' ');
        }
        indent = text.toString();
        return this;
    }

    public JsonSerializer build() {
        return new JsonSerializer(builder.create(), indent);
    }

    public JsonSerializer create() {
        return build();
    }
}
