package app.sql.types;

import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.bind.DefaultDateTypeAdapter;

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
  public static DefaultDateTypeAdapter.DateType<? extends java.util.Date> DATE_TYPE;
  public static DefaultDateTypeAdapter.DateType<? extends java.util.Date> TIMESTAMP_TYPE;
  public static TypeAdapterFactory DATE_FACTORY;
  public static TypeAdapterFactory TIME_FACTORY;
  public static TypeAdapterFactory TIMESTAMP_FACTORY;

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
      DATE_TYPE = new DefaultDateTypeAdapter.DateType<Date>(Date.class) {
        @Override public Date deserialize(java.util.Date value) {
          return new Date(value.getTime());
        }
      };

      TIMESTAMP_TYPE = new DefaultDateTypeAdapter.DateType<Timestamp>(Timestamp.class) {
        @Override public Timestamp deserialize(java.util.Date value) {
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
