package a7;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Type;

/**
 * Alias of com.google.gson.GsonBuilder under its renamed name (the real class is final, so this wraps
 * one): b() is create(), build() the same as a Gson. Gson objects built here also honour the renamed @SerializedName annotations
 * (b7.c_2, b7.SerializedKey, b7.ApiName, json.FieldName, json.JsonField) that Gson cannot see itself.
 */
public class f_2 {
    final GsonBuilder builder = new GsonBuilder().setFieldNamingStrategy(f_2::fieldName);

    public f_2 registerTypeAdapter(Type type, Object typeAdapter) {
        builder.registerTypeAdapter(type, typeAdapter);
        return this;
    }

    public f_2 registerTypeAdapterFactory(com.google.gson.TypeAdapterFactory factory) {
        builder.registerTypeAdapterFactory(factory);
        return this;
    }

    public e_2 b() {
        return new e_2(builder.create(), null);
    }

    public Gson build() {
        return builder.create();
    }

    /** The JSON name of a field: from a renamed @SerializedName, else the field's own name. */
    public static String fieldName(Field field) {
        for (Annotation annotation : field.getAnnotations()) {
            if (annotation instanceof b7.c_2) {
                return ((b7.c_2) annotation).value();
            } else if (annotation instanceof b7.SerializedKey) {
                return ((b7.SerializedKey) annotation).value();
            } else if (annotation instanceof b7.ApiName) {
                return ((b7.ApiName) annotation).value();
            } else if (annotation instanceof json.FieldName) {
                return ((json.FieldName) annotation).value();
            } else if (annotation instanceof json.JsonField) {
                return ((json.JsonField) annotation).value();
            }
        }
        return FieldNamingPolicy.IDENTITY.translateName(field);
    }
}
