/*
 * Adds no fields or logic to TaggedValue: both constructors pass straight through to its matching
 * constructors.
 */
package hmcp.model;

import app.model.TaggedValue;

public class HmScreenOrientationParams<T> extends TaggedValue<T> {

    public HmScreenOrientationParams() {
        super();
    }

    public HmScreenOrientationParams(String first, String second, String third) {
        super(first, second, third);
    }
}
