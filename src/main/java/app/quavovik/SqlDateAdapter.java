/*
 * Converts java.sql.Date to and from JSON strings in a month-name pattern, with JSON null mapping
 * to null both ways. The factory offers this adapter to Gson only for that exact type.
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
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

final class SqlDateAdapter extends TypeAdapter<Date> {
    static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, com.google.gson.reflect.TypeToken<T> typeToken) {
            Class<? super T> rawType = typeToken.getRawType();
            // The raw type is compared with ==, so subclasses are not matched; returning null lets
            // Gson try its other factories.
            return rawType == java.sql.Date.class ? (TypeAdapter<T>) new SqlDateAdapter() : null;
        }
    };
    /**
     * Uses the default locale and time zone. SimpleDateFormat is not thread-safe, so every use
     * below holds the adapter's lock.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy");

    private SqlDateAdapter() {
    }

    @Override
    public Date read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            // The null token is consumed so the reader stays in step with the document.
            in.nextNull();
            return null;
        }
        String s = in.nextString();
        try {
            synchronized(this) {
                java.util.Date utilDate = this.dateFormat.parse(s);
                return new Date(utilDate.getTime());
            }
        } catch (ParseException e) {
            // A parse failure surfaces as a JsonSyntaxException that names the JSON path holding
            // the bad string.
            throw new JsonSyntaxException("Failed parsing '" + s + "' as SQL Date; at path " + in.getPreviousPath(), e);
        }
    }

    @Override
    public void write(JsonWriter out, Date value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            String dateString;
            synchronized(this) {
                dateString = this.dateFormat.format(value);
            }
            out.value(dateString);
        }
    }
}
