/*
 * Holds one process-wide Volley RequestQueue, created lazily from the stored application context.
 */
package app.util;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class SharedMappingHolder {
    public static Context appContext;
    public static RequestQueue sharedManager;
    public SharedMappingHolder instance;

    public static RequestQueue getSharedManager() {
        if (sharedManager == null) {
            sharedManager = Volley.newRequestQueue(appContext);
        }
        return sharedManager;
    }

    public static void init(Context context) {
        // init must run before getSharedManager, since the queue is built from appContext; later
        // init calls replace appContext but keep the existing queue.
        appContext = context.getApplicationContext();
        getSharedManager();
    }

    public SharedMappingHolder getInstance() {
        if (instance == null) {
            synchronized (this) {
                instance = new SharedMappingHolder();
            }
        }
        return instance;
    }

    public void release() {
    }
}
