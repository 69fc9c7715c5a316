/*
 * Tests whether a file lies at or under a directory by comparing canonical path strings; isInside
 * is a plain alias.
 */
package app.platform;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.IOException;

import kotlin.text.StringsKt;

public final class PathUtilsKt {
    /**
     * Both paths are made canonical first, so ".." segments and symbolic links resolve before
     * startsWith compares them.
     */
    public static final boolean isInsideDirectory(File file, File directory) {
        boolean inside;
        try {
            String canonicalPath = file.getCanonicalPath();
            String canonicalDirPath = directory.getCanonicalPath();
            Intrinsics.checkNotNull(canonicalPath);
            Intrinsics.checkNotNull(canonicalDirPath);
            // The trailing separator blocks sibling names: for directory /data/app, /data/app2/x
            // fails and /data/app/x passes; equals admits the directory itself, and the prefix
            // test is case-sensitive.
            String dirPrefix = canonicalDirPath.endsWith(File.separator) ? canonicalDirPath : canonicalDirPath + File.separator;
            inside = canonicalPath.equals(canonicalDirPath) || StringsKt.startsWith(canonicalPath, dirPrefix, false);
        } catch (IOException e) {
            // A path that cannot be canonicalized counts as outside.
            inside = false;
        }

        return inside;
    }

    public static final boolean isInside(File file, File directory) {
        return isInsideDirectory(file, directory);
    }
}
