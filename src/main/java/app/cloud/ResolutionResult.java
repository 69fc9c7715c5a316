/*
 * ResultBase subclass whose resolutionInfo field carries a ResolutionAddress.
 */
package app.cloud;

public class ResolutionResult extends ResultBase {
    public ResolutionAddress resolutionInfo;
}
