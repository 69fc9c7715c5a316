/*
 * Integer byte-size constants, each 1024 times the previous one through a ten-bit left shift, so
 * GIGABYTE is 1073741824, which still fits in an int.
 */
package app.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Byte-size constants.
 */
public final class ByteSizes {
    public static final int BYTE = 1;
    public static final int KILOBYTE = BYTE << 10;
    public static final int MEGABYTE = KILOBYTE << 10;
    public static final int GIGABYTE = MEGABYTE << 10;

    @Retention(RetentionPolicy.SOURCE)
    public @interface SizeUnitDef {
    }
}
