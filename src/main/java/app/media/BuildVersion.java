/*
 * Holds the build version string as a compile-time constant, so callers compile in a copy.
 */
package app.media;

public class BuildVersion {

    public static final String VERSION = "3.0.1.0.cfba87b.08191830";
}
