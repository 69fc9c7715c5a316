/*
 * Wraps one private SharedPreferences file in a process-wide singleton. Reads run on the caller's
 * thread, while writes are queued on one background thread and committed there in submission
 * order. getInstance must run once with a Context before anything else; until then the static
 * preferences field is null, every getter returns its default and every writer does nothing.
 * Because writes are asynchronous, a read straight after a put may still see the old value.
 * Turning off the data-report flag wipes the whole file.
 */
package app.util;

import app.minerix.Minerix;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;


import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PreferenceStore {
    public static final String TAG = PreferenceStore.class.getSimpleName();

    public static final String PREFS_NAME = "saas_sdk_preferences";

    /**
     * Shared by all callers and assigned only inside getInstance, together with instance.
     */
    public static SharedPreferences preferences;

    public static volatile PreferenceStore instance;

    /**
     * A single worker thread, so queued writes and clears run strictly in the order they were
     * submitted.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    public static final String ADVERT_NAME_KEY        = "advert_name";

    public static final String SPEED_URL_KEY          = "speed_url";

    public static final String SPEED_PLAY_TIME_KEY    = "speed_play_time";

    public static final String MINERIX_DEVICE_ID_KEY  = "minerix_device_id";

    public static final String CLIENT_KEY             = "client_key";

    public static final String CONFIG_INFO_KEY        = "config_info_key";

    public static final String CID_CACHE_INTERVAL_KEY = "cid_cache_interval";

    public static final String CID_CACHE_EXPIRE_TIME_KEY = "cid_cache_expire_time";

    public static final String DATA_REPORT_ENABLED_KEY = "hmcp_is_data_report_enabled";

    /**
     * putString reports values longer than this, putting only the first MAX_LOG_VALUE_LENGTH
     * characters in the report.
     */
    public static final int MAX_VALUE_LENGTH           = 320;

    public static final int  MAX_LOG_VALUE_LENGTH      = 120;

    public static String getTag() {
        return TAG;
    }

    public static SharedPreferences getPreferences() {
        return preferences;
    }

    public PreferenceStore() {
    }

    /**
     * Creates the instance with double-checked locking. preferences is set before instance, and
     * only the Context from the first call is ever used.
     */
    public static PreferenceStore getInstance(Context context) {
        if (instance == null) {
            synchronized (PreferenceStore.class) {
                if (instance == null) {
                    preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                    instance = new PreferenceStore();
                }
            }
        }
        return instance;
    }

    public final boolean isPreferencesUnavailable() {
        return preferences == null;
    }

    /**
     * Queues the clear before writing false to the flag, and the single worker runs them in that
     * order. The store therefore ends up empty except for the data-report flag, set to false.
     */
    public final void clearAll() {
        clearAllAsync();
        putBoolean(DATA_REPORT_ENABLED_KEY, false);
    }

    public final void clearAllAsync() {
        if (isPreferencesUnavailable()) {
            return;
        }

        executor.submit(new Runnable() {
            @Override
            public void run() {
                SdkLog.debug(getTag(), "Thread name:" + Thread.currentThread().getName());
                SharedPreferences.Editor editor = getPreferences().edit();
                editor.clear();
                editor.commit();
            }

        });
    }

    /**
     * Returns the cached CID value only when the stored HMCP_CID entry equals md5Hex(key) or key
     * itself. For example, if HMCP_CID holds md5Hex("abc"), then getCidValue("abc", d) returns
     * HMCP_CID_VALUE, and any other key returns d. Both stored entries fall back to defaultValue
     * when absent.
     */
    public String getCidValue( String key, String defaultValue) {
        if (isPreferencesUnavailable()) {
            return defaultValue;
        }
        String randomNumber = preferences.getString("HMCP_CID", defaultValue);
        SdkLog.debug(TAG,"getCidPreferences(),key=" +key + ", mapString="
                + randomNumber +",md5(key) = "+CryptoUtils.md5Hex(key));

        if (CryptoUtils.md5Hex(key).equals(randomNumber) || key.equals(randomNumber)) {

            randomNumber = preferences.getString("HMCP_CID_VALUE", defaultValue);
            SdkLog.debug(TAG,"返回的缓存CID Value="+randomNumber);
        }
        else {
            randomNumber = defaultValue;
        }
        return randomNumber;
    }

    public int getInt(String name, int defaultValue) {
        if (isPreferencesUnavailable()) {
            return defaultValue;
        }
        return preferences.getInt(name, defaultValue);
    }

    public long getLong(String name, long defaultValue) {
        if (isPreferencesUnavailable()) {
            return defaultValue;
        }
        return preferences.getLong(name, defaultValue);
    }

    public String getString(String name, String defaultValue) {
        if (isPreferencesUnavailable()) {
            return defaultValue;
        }
        return preferences.getString(name, defaultValue);
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        if (isPreferencesUnavailable()) {
            return defaultValue;
        }
        return preferences.getBoolean(name, defaultValue);
    }

    public void putInt(final String key, final int value) {
        if (isPreferencesUnavailable()) {
            return;
        }
        SdkLog.debug(TAG,"Thread name1:" + Thread.currentThread().getName());
        executor.submit(new Runnable() {
            @Override
            public void run() {
                SdkLog.debug(getTag(),"Thread name:" + Thread.currentThread().getName());
                SharedPreferences.Editor editor = getPreferences().edit();
                editor.putInt(key, value);
                editor.commit();
            }

        });
    }

    public void putLong(final String key, final long value) {
        if (isPreferencesUnavailable()) {
            return;
        }
        SdkLog.debug(TAG,"Thread name1:" + Thread.currentThread().getName());
        executor.submit(new Runnable() {
            @Override
            public void run() {
                SdkLog.debug(getTag(),"Thread name:" + Thread.currentThread().getName());
                SharedPreferences.Editor editor = getPreferences().edit();
                editor.putLong(key, value);
                editor.commit();
            }

        });
    }

    public void putString(final String key, final String value) {
        if (isPreferencesUnavailable()) {
            return;
        }
        SdkLog.debug(TAG,"Thread name1:" + Thread.currentThread().getName());
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Report unusually long values, logging only a prefix
                if (!TextUtils.isEmpty(value)) {
                    if (value.length() > MAX_VALUE_LENGTH) {
                        // A 500-character value, for example, sends its first 120 characters in
                        // the event and is still stored in full below.
                        Minerix.recordEvent("12200","sp key:"+key + ",value:"
                                + value.substring(0, MAX_LOG_VALUE_LENGTH));
                    }
                }

                SdkLog.debug(getTag(),"Thread name:" + Thread.currentThread().getName());
                SharedPreferences.Editor editor = getPreferences().edit();
                editor.putString(key, value);
                editor.commit();
            }

        });
    }

    public void putBoolean(final String key, final boolean value) {
        if (isPreferencesUnavailable()) {
            return;
        }
        SdkLog.debug(TAG,"Thread name1:" + Thread.currentThread().getName());
        executor.submit(new Runnable() {
            @Override
            public void run() {
                SdkLog.debug(getTag(),"Thread name:" + Thread.currentThread().getName());
                SharedPreferences.Editor editor = getPreferences().edit();
                editor.putBoolean(key, value);
                editor.commit();
            }

        });
    }

    /**
     * Defaults to true, so reporting counts as enabled when the flag was never written or has been
     * cleared.
     */
    public boolean isDataReportEnabled() {
        return getBoolean(DATA_REPORT_ENABLED_KEY, true);
    }

    /**
     * Enabling writes only the flag, while disabling goes through clearAll and so erases every
     * other stored key as well. The argument is returned unchanged.
     */
    public boolean setDataReportEnabled(boolean enabled) {
        SdkLog.debug(TAG,"Thread name1:" + Thread.currentThread().getName());

        if (enabled) {
            putBoolean(DATA_REPORT_ENABLED_KEY, true);
        }else{
            clearAll();
        }
        return enabled;
    }
}
