package a7;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/** Alias of com.google.gson.JsonDeserializer under its renamed name, over the renamed element types. */
public interface j_2<T> extends JsonDeserializer<T> {
    T deserialize(k_2 json, Type typeOfT, i_2 context) throws o_2;

    @Override
    default T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return deserialize(new k_2(json), typeOfT, new i_2(context));
    }
}
