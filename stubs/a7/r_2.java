package a7;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/** Alias of com.google.gson.JsonSerializer under its renamed name, over the renamed element types. */
public interface r_2<T> extends JsonSerializer<T> {
    k_2 serialize(T src, Type typeOfSrc, q_2 context);

    @Override
    default JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context) {
        k_2 result = serialize(src, typeOfSrc, new q_2(context));
        return result != null ? result.element : JsonNull.INSTANCE;
    }
}
