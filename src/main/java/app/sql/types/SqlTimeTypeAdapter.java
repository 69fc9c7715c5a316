/*
 * Converts java.sql.Time to and from 12-hour "hh:mm:ss a" strings for Gson, turning JSON null into
 * null and back. FACTORY supplies an adapter only for the exact java.sql.Time raw type.
 */
package app.sql.types;

import com.google.gson.JsonSyntaxException;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class SqlTimeTypeAdapter extends TypeAdapter<Time> {
  public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
    @SuppressWarnings("unchecked") // we use a runtime check to make sure the 'T's equal
    @Override public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
      return typeToken.getRawType() == Time.class ? (TypeAdapter<T>) new SqlTimeTypeAdapter() : null;
    }
  };

  /**
   * The formatter is mutable and shared by both directions, so every parse and format runs inside
   * synchronized(this).
   */
  public final DateFormat dateFormat = new SimpleDateFormat("hh:mm:ss a");

  public SqlTimeTypeAdapter() {
  }

  @Override public Time read(JsonReader in) throws IOException {
    if (in.peek() == JsonToken.NULL) {
      in.nextNull();
      return null;
    }

    String s = in.nextString();
    try {
      synchronized (this) {
        // Only time fields are parsed, so the resulting Time holds the formatter's base day plus
        // the parsed time of day; "01:30:00 PM" yields 13:30.
        java.util.Date date = dateFormat.parse(s);
        return new Time(date.getTime());
      }
    } catch (ParseException e) {
      // An unparseable string becomes a JsonSyntaxException that carries the input and the JSON
      // path.
      throw new JsonSyntaxException("Failed parsing '" + s + "' as SQL Time; at path "
          + in.getPath(), e);
    }
  }

  @Override public void write(JsonWriter out, Time value) throws IOException {
    if (value == null) {
      out.nullValue();
      return;
    }

    String timeString;
    synchronized (this) {
      timeString = dateFormat.format(value);
    }
    out.value(timeString);
  }
}
