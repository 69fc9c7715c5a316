package app.sql.types;

import h8.e_2;
import h8.w_2;
import h8.x_2;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;

public class SqlTimestampTypeAdapter extends w_2<Timestamp> {
  public static final x_2 FACTORY = new x_2() {
    @SuppressWarnings("unchecked") // we use a runtime check to make sure the 'T's equal
    @Override public <T> w_2<T> a(e_2 gson, o8.a_2<T> typeToken) {
      if (typeToken.getRawType() == Timestamp.class) {
        // Reading and writing both go through whatever adapter the registry returns for
        // java.util.Date, so both use one format.
        final w_2<Date> dateAdapter = gson.t(Date.class);
        return (w_2<T>) new SqlTimestampTypeAdapter(dateAdapter);
      }
      return null;
    }
  };

  public final w_2<Date> dateAdapter;

  public SqlTimestampTypeAdapter(w_2<Date> dateAdapter) {
    this.dateAdapter = dateAdapter;
  }

  @Override public Timestamp e(p8.a_2 in) throws IOException {
    Date date = dateAdapter.e(in);
    // Precision stops at milliseconds. A null from the delegate stays null.
    return date != null ? new Timestamp(date.getTime()) : null;
  }

  @Override public void i(p8.d_2 out, Timestamp value) throws IOException {
    dateAdapter.i(out, value);
  }
}
