package app.platform;

import ce.l0_2;

import java.io.File;
import java.io.IOException;

import qe.v_2;

public final class PathUtilsKt {
    /**
     * Both paths are made canonical first, so ".." segments and symbolic links resolve before
     * v_2.v2 compares them.
     */
    public static final boolean isInsideDirectory(File file, File directory) {
        boolean inside;
        try {
            String canonicalPath = file.getCanonicalPath();
            String canonicalDirPath = directory.getCanonicalPath();
            l0_2.m(canonicalPath);
            l0_2.m(canonicalDirPath);
            inside = v_2.v2(canonicalPath, canonicalDirPath, false, 2, null);
        } catch (IOException e) {
            // Any IOException while resolving either path counts as outside.
            inside = false;
        }

        return inside;
    }

    /**
     * Alias that delegates to isInsideDirectory.
     */
    public static final boolean isInside(File file, File directory) {
        return isInsideDirectory(file, directory);
    }
}
