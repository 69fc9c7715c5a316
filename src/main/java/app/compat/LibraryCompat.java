/*
 * Reports every result loader as unsupported, because checkSupported ignores its argument and
 * returns false.
 */
package app.compat;

import androidx.annotation.RestrictTo;

public final class LibraryCompat {
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static boolean checkSupported(ResultLoader resultLoader) {
        return false;
    }
}
