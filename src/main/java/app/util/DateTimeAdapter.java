/*
 * Converts Joda DateTime values in both directions: reading uses DateTime's own parsing, and
 * writing uses the shared formatter below.
 */
package app.util;

import java.lang.reflect.Type;

import a7.i_2;
import a7.j_2;
import a7.k_2;
import a7.o_2;
import a7.p_2;
import a7.q_2;
import a7.r_2;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Serializer/deserializer for Joda-Time DateTime objects.
 */
public class DateTimeAdapter implements r_2<DateTime>, j_2<DateTime> {
    /**
     * The quoted 'Z' prints as a literal letter, and the fields are written in the DateTime's own
     * zone without conversion.
     */
    public static DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    @Override
    public DateTime deserialize(k_2 json, Type typeOfT, i_2 context) throws o_2 {
        // DateTime's Object constructor receives whatever json.r() yields and rejects unsupported
        // values with IllegalArgumentException.
        return new DateTime(json.r());
    }

    @Override
    public k_2 serialize(DateTime src, Type typeOfSrc, q_2 context) {
        return new p_2(formatter.print(src));
    }

}
