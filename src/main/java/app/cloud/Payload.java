/*
 * Marker interface for payload types; extending Serializable makes every implementer serializable.
 */
package app.cloud;

import java.io.Serializable;

public interface Payload extends Serializable {
}
