package app.cloud;

import java.io.Serializable;

/**
 * Stream quality section of a parameter holder. No field of it is read in the SDK.
 */
public class StreamInfo implements Serializable {
}
