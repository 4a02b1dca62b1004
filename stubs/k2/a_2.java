package k2;

import org.joda.time.DateTime;

import a7.f_2;
import app.util.DateTimeAdapter;
import json.JsonSerializerBuilder;

/**
 * Stands in for the Joda-Time converters library for Gson (renamed k2.a_2; not served at the versions
 * tried): a(builder) registers a DateTime converter on the builder and returns it. configure does the
 * same for the builder spelled json.JsonSerializerBuilder (as serialization.SerializerFactory).
 */
public class a_2 {
    protected a_2() {
    }

    public static f_2 a(f_2 builder) {
        return builder.registerTypeAdapter(DateTime.class, new DateTimeAdapter());
    }

    public static JsonSerializerBuilder configure(JsonSerializerBuilder builder) {
        return builder.registerTypeAdapter(DateTime.class, new DateTimeAdapter());
    }
}
