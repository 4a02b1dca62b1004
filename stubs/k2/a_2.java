package k2;

import org.joda.time.DateTime;

import a7.f_2;
import app.util.DateTimeAdapter;

/**
 * Stands in for the Joda-Time converters library for Gson (renamed k2.a_2; not served at the versions
 * tried): a(builder) registers a DateTime converter on the builder and returns it. configure is the
 * same under the name serialization.SerializerFactory uses.
 */
public class a_2 {
    protected a_2() {
    }

    public static <B extends f_2> B a(B builder) {
        builder.registerTypeAdapter(DateTime.class, new DateTimeAdapter());
        return builder;
    }

    public static <B extends f_2> B configure(B builder) {
        return a(builder);
    }
}
