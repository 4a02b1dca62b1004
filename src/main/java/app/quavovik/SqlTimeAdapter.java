/*
 * Converts java.sql.Time to and from JSON strings in a 12-hour clock pattern with an AM/PM marker,
 * such as 03:15:42 PM, with JSON null mapping to null both ways. The factory supplies this adapter
 * only for Time itself.
 */
package app.quavovik;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

final class SqlTimeAdapter extends TypeAdapter<Time> {
    static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, com.google.gson.reflect.TypeToken<T> typeToken) {
            Class<? super T> rawType = typeToken.getRawType();
            // The exact-class test skips subclasses of Time; null tells Gson that this factory
            // does not handle the type.
            return rawType == Time.class ? (TypeAdapter<T>) new SqlTimeAdapter() : null;
        }
    };
    /**
     * SimpleDateFormat keeps parse state between calls, so reads and writes lock on the adapter.
     * Locale and time zone are the defaults.
     */
    private final DateFormat timeFormat = new SimpleDateFormat("hh:mm:ss a");

    private SqlTimeAdapter() {
    }

    @Override
    public Time read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            // Consuming the null token keeps the reader positioned at the next value.
            in.nextNull();
            return null;
        }
        String s = in.nextString();
        try {
            synchronized(this) {
                Date date = this.timeFormat.parse(s);
                return new Time(date.getTime());
            }
        } catch (ParseException e) {
            // Wraps the ParseException together with the offending text and its JSON path.
            throw new JsonSyntaxException("Failed parsing '" + s + "' as SQL Time; at path " + in.getPreviousPath(), e);
        }
    }

    @Override
    public void write(JsonWriter out, Time value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            String timeString;
            synchronized(this) {
                timeString = this.timeFormat.format(value);
            }
            out.value(timeString);
        }
    }
}
