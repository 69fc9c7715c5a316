package app.sql.types;

import com.google.gson.JsonSyntaxException;

import h8.e_2;
import h8.w_2;
import h8.x_2;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class SqlTimeTypeAdapter extends w_2<Time> {
  public static final x_2 FACTORY = new x_2() {
    @SuppressWarnings("unchecked") // we use a runtime check to make sure the 'T's equal
    @Override public <T> w_2<T> a(e_2 gson, o8.a_2<T> typeToken) {
      // Matches only the exact raw type Time. Any other type gets null, so another factory can
      // handle it.
      return typeToken.getRawType() == Time.class ? (w_2<T>) new SqlTimeTypeAdapter() : null;
    }
  };

  /**
   * Uses a 12-hour clock with an AM/PM marker, e.g. "03:04:05 PM". Date fields stay at the
   * formatter's epoch default. Access is synchronized because the formatter keeps state.
   */
  public final DateFormat dateFormat = new SimpleDateFormat("hh:mm:ss a");

  public SqlTimeTypeAdapter() {
  }

  @Override public Time e(p8.a_2 in) throws IOException {
    if (in.d0() == p8.c_2.NULL) {
      in.V();
      return null;
    }

    String s = in.Z();
    try {
      synchronized (this) {
        java.util.Date date = dateFormat.parse(s);
        return new Time(date.getTime());
      }
    } catch (ParseException e) {
      throw new JsonSyntaxException("Failed parsing '" + s + "' as SQL Time; at path "
          + in.n(), e);
    }
  }

  @Override public void i(p8.d_2 out, Time value) throws IOException {
    if (value == null) {
      out.w();
      return;
    }

    String timeString;
    synchronized (this) {
      timeString = dateFormat.format(value);
    }
    out.s0(timeString);
  }
}
