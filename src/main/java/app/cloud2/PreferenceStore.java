package app.cloud2;

import app.callback.IndexedListener;

import java.io.Serializable;

/**
 * The SaaS request manager's API: setFlag stops requests, setString sets the server URL,
 * setEnabled hands back raw responses, clear() drops pending requests, and putValue posts an
 * envelope whose answer is parsed into the given result class.
 */
public interface PreferenceStore {
    void setFlag(boolean pFlag);

    void setString(String pResult);

    void setEnabled(boolean pEnabled);

    void clear();

    void putValue(String pKey, Serializable pVal, Class<?> pPreferenceSubClass, IndexedListener pIndexListener);
}
