/*
 * Converts java.sql.Date to and from JSON strings in the "MMM d, yyyy" pattern for Gson, mapping
 * JSON null to Java null in both directions. FACTORY gives Gson a new adapter only when the
 * requested raw type is exactly java.sql.Date, so subclasses and java.util.Date fall through to
 * other adapters.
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
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Adapt a SQL Date.
 */
public final class SqlDateTypeAdapter extends TypeAdapter<Date> {
  public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
    @SuppressWarnings("unchecked") // we use a runtime check to make sure the 'T's equal
    @Override public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
      return typeToken.getRawType() == Date.class ? (TypeAdapter<T>) new SqlDateTypeAdapter() : null;
    }
  };

  /**
   * SimpleDateFormat keeps mutable state, so read and write each lock on the adapter around every
   * use. The pattern uses the default locale's month names.
   */
  public final DateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy");

  public SqlDateTypeAdapter() {
  }

  @Override public Date read(JsonReader in) throws IOException {
    if (in.peek() == JsonToken.NULL) {
      in.nextNull();
      return null;
    }

    String s = in.nextString();
    try {
      java.util.Date utilDate;
      synchronized (this) {
        utilDate = dateFormat.parse(s);
      }
      return new Date(utilDate.getTime());
    } catch (ParseException e) {
      // A parse failure is rethrown as JsonSyntaxException, naming the input string and the JSON
      // path.
      throw new JsonSyntaxException("Failed parsing '" + s + "' as SQL Date; at path "
          + in.getPath(), e);
    }
  }

  @Override public void write(JsonWriter out, Date value) throws IOException {
    if (value == null) {
      out.nullValue();
      return;
    }

    String dateString;
    synchronized (this) {
      dateString = dateFormat.format(value);
    }
    out.value(dateString);
  }
}
