/*
 * Holds the same version string as BuildVersion, as a compile-time constant.
 */
package app.media;

public final class SdkVersion {

    public static final String VERSION = "3.0.1.0.cfba87b.08191830";
}
