package app.sql.types;

import h8.x_2;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * This class contains adapters for common sql-specific types such as {@link java.sql.Date}.
 */
public final class SqlTypeAdapters {
  /**
   * Flag which indicates if the {@link java.sql.Date} class exists in self's
   * classloader.
   */
  public static final boolean SQL_TYPES_SUPPORTED;

  /**
   * These stay null when java.sql is absent. Check SQL_TYPES_SUPPORTED before using any of them.
   */
  public static k8.d_2.b_2<? extends java.util.Date> DATE_TYPE;
  public static k8.d_2.b_2<? extends java.util.Date> TIMESTAMP_TYPE;
  public static x_2 DATE_FACTORY;
  public static x_2 TIME_FACTORY;
  public static x_2 TIMESTAMP_FACTORY;

  static {
    boolean sqlTypesSupported = false;
    try {
      // Probes the class by name, so this class still loads where java.sql is absent.
      Class.forName("java.sql.Date");
      sqlTypesSupported = true;
    } catch (ClassNotFoundException ignored) {
      // class is not available, so sqlTypesSupported is already set to false
    }

    SQL_TYPES_SUPPORTED = sqlTypesSupported;
    if (sqlTypesSupported) {
      // Both converters keep only the millisecond instant of the given java.util.Date.
      DATE_TYPE = new k8.d_2.b_2<Date>(Date.class) {
        @Override public Date f(java.util.Date value) {
          return new Date(value.getTime());
        }
      };

      TIMESTAMP_TYPE = new k8.d_2.b_2<Timestamp>(Timestamp.class) {
        @Override public Timestamp f(java.util.Date value) {
          return new Timestamp(value.getTime());
        }
      };

      // The adapter classes are referenced only in this branch.
      DATE_FACTORY = SqlDateTypeAdapter.FACTORY;
      TIME_FACTORY = SqlTimeTypeAdapter.FACTORY;
      TIMESTAMP_FACTORY = SqlTimestampTypeAdapter.FACTORY;
    } else {
      DATE_TYPE = null;
      TIMESTAMP_TYPE = null;
      DATE_FACTORY = null;
      TIME_FACTORY = null;
      TIMESTAMP_FACTORY = null;
    }
  }
}
