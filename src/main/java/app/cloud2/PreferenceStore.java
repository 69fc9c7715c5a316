package app.cloud2;

import app.callback.IndexedListener;

import java.io.Serializable;

/**
 * Holds flags, strings and serializable values; clear() empties it.
 */
public interface PreferenceStore {
    void setFlag(boolean pFlag);

    void setString(String pResult);

    void setEnabled(boolean pEnabled);

    void clear();

    void putValue(String pKey, Serializable pVal, Class pPreferenceSubClass, IndexedListener pIndexListener);
}
