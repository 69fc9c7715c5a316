/*
 * Serializable type whose constructor accepts an Android Context but declares no fields.
 */
package app.cloud;

import android.content.Context;

import java.io.Serializable;

public class ContextHolder implements Serializable {

    public ContextHolder(Context context) {
    }
}
