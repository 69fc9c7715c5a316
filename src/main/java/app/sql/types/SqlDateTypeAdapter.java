package app.sql.types;

import com.google.gson.JsonSyntaxException;

import h8.e_2;
import h8.w_2;
import h8.x_2;

import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Adapt a SQL Date.
 */
public final class SqlDateTypeAdapter extends w_2<Date> {
  public static final x_2 FACTORY = new x_2() {
    @SuppressWarnings("unchecked") // we use a runtime check to make sure the 'T's equal
    @Override public <T> w_2<T> a(e_2 gson, o8.a_2<T> typeToken) {
      return typeToken.getRawType() == Date.class ? (w_2<T>) new SqlDateTypeAdapter() : null;
    }
  };

  /**
   * SimpleDateFormat keeps mutable state while parsing and formatting, so every use below is
   * synchronized on this adapter. Month names follow the default locale.
   */
  public final DateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy");

  public SqlDateTypeAdapter() {
  }

  /**
   * A null input gives null. Unparsable text becomes a JsonSyntaxException that carries the text
   * and the path.
   */
  @Override public Date e(p8.a_2 in) throws IOException {
    if (in.d0() == p8.c_2.NULL) {
      in.V();
      return null;
    }

    String s = in.Z();
    try {
      java.util.Date utilDate;
      synchronized (this) {
        utilDate = dateFormat.parse(s);
      }
      // Only the millisecond instant is kept. That is midnight in the default time zone.
      return new Date(utilDate.getTime());
    } catch (ParseException e) {
      throw new JsonSyntaxException("Failed parsing '" + s + "' as SQL Date; at path "
          + in.n(), e);
    }
  }

  @Override public void i(p8.d_2 out, Date value) throws IOException {
    if (value == null) {
      out.w();
      return;
    }

    String dateString;
    synchronized (this) {
      dateString = dateFormat.format(value);
    }
    out.s0(dateString);
  }
}
