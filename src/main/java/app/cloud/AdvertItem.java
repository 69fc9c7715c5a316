package app.cloud;

import java.io.Serializable;

/**
 * One entry of the intro video list in the configure response. No field of it is read in the SDK.
 */
public class AdvertItem implements Serializable {
}
