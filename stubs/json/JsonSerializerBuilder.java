package json;

import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

import a7.f_2;

/**
 * com.google.gson.GsonBuilder under a renamed name (wraps one, naming fields as a7.f_2 does): build()
 * and create() make the serializer; setIndent(n) makes it print indented by n spaces.
 */
public class JsonSerializerBuilder {
    private final GsonBuilder builder = new GsonBuilder().setFieldNamingStrategy(f_2::fieldName);
    private String indent;

    public JsonSerializerBuilder setIndent(int spaces) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < spaces; i++) {
            text.append(' ');
        }
        indent = text.toString();
        return this;
    }

    public JsonSerializerBuilder registerTypeAdapter(Type type, Object typeAdapter) {
        builder.registerTypeAdapter(type, typeAdapter);
        return this;
    }

    public JsonSerializer build() {
        return new JsonSerializer(builder.create(), indent);
    }

    public JsonSerializer create() {
        return build();
    }
}
