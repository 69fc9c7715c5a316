/*
 * Serializable on/off flag paired with a timestamp.
 */
package app.cloud;

import java.io.Serializable;

public class ToggleState implements Serializable {
    public boolean enabled;
    public long timestamp;

    public ToggleState(){

    }
}
