/*
 * Wraps a Gson built from f_2's builder; in this stub a malformed document throws
 * ResponseParseException, unlike Gson, which throws JsonSyntaxException.
 */
package a7;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonWriter;

import java.io.StringWriter;
import java.lang.reflect.Type;

import json.ResponseParseException;

/**
 * Alias of com.google.gson.Gson under its renamed name (the real class is final, so this wraps one):
 * k is fromJson, t is toJson. A malformed document fails with s_2 (JsonSyntaxException).
 */
public class e_2 {
    private final Gson gson;
    private final String indent;

    public e_2() {
        this(new f_2().builder.create(), null);
    }

    protected e_2(Gson gson, String indent) {
        this.gson = gson;
        this.indent = indent;
    }

    public <T> T k(String json, Class<T> classOfT) {
        return fromJson(json, classOfT);
    }

    public <T> T k(String json, Type typeOfT) {
        return fromJson(json, typeOfT);
    }

    public String t(Object src) {
        return toJson(src);
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        try {
            return gson.fromJson(json, classOfT);
        } catch (JsonSyntaxException e) {
            throw new ResponseParseException(e);
        }
    }

    public <T> T fromJson(String json, Type typeOfT) {
        try {
            return gson.fromJson(json, typeOfT);
        } catch (JsonSyntaxException e) {
            throw new ResponseParseException(e);
        }
    }

    public String toJson(Object src) {
        if (indent == null || src == null) {
            return gson.toJson(src);
        }
        StringWriter out = new StringWriter();
        JsonWriter writer = new JsonWriter(out);
        writer.setIndent(indent);
        gson.toJson(src, src.getClass(), writer);
        return out.toString();
    }
}
