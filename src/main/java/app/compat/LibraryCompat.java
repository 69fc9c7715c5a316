package app.compat;

import k.c1_2;

public final class LibraryCompat {
    @c1_2(c1_2.a_2.LIBRARY)
    public static boolean checkSupported(ResultLoader resultLoader) {
        return false;
    }
}
