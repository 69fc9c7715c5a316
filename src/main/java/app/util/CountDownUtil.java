/*
 * Keeps named countdown timers in a shared static map and uses one of them to keep a cached cid
 * expiry time in PreferenceStore pushed forward. startTimer replaces any timer of the same name,
 * registers the new one and starts it. cancel stops a timer, detaches its listener and removes its
 * entry, and a timer that finishes cancels itself the same way. createCidCacheTimer2 starts the
 * long-running cid timer, whose ticks rewrite the expiry key, while refreshAndCancel writes one
 * final expiry from the stored interval before stopping a timer.
 */
package app.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.config2.GameConfig;
import app.remoteinput.CountDownTimer;

public class CountDownUtil {
    public static final String TAG = "CountDownUtil";
    public final static String CID_TIMER_NAME = "cidCacheTimer";
    public final static long TICK_INTERVAL_MS = 10000;
    /**
     * Live timers by name; holds at most one timer per name because startTimer cancels the
     * previous one first.
     */
    public static Map<String, TimedCountDown> timers = new HashMap<>();

    public static class TimedCountDown extends CountDownTimer {
        public CountDownListener listener;
        public String timerName;

        public TimedCountDown(long millisInFuture, long countDownInterval,
            String timerName, CountDownListener listener) {
            super(millisInFuture, countDownInterval);
            this.listener = listener;
            this.timerName = timerName;
        }

        @Override
        public void onFinish() {
            if (null != listener) {
                listener.onFinish();
            }

            // Removing itself here means a finished timer is no longer registered, so
            // updateCidCacheExpiry ignores it afterwards.
            CountDownUtil.cancel(timerName);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (null != listener) {
                listener.onTick(millisUntilFinished);
            }
        }
    }

    public static void refreshAndCancel(String timerName, Context context) {

        // Must run before cancel, because updateCidCacheExpiry writes only while the timer is
        // still in the map; reversing the order would skip the write.
        updateCidCacheExpiry(timerName, context);

        cancel(timerName);
    }

    public static void cancel(String timerName) {
        if (timers.containsKey(timerName) && timers.get(timerName) != null) {
            SdkLog.debug(TAG, timerName + " cancel");
            timers.get(timerName).cancel();
            // Detaching the listener stops this TimedCountDown from forwarding any later onTick or
            // onFinish.
            timers.get(timerName).listener = null;
            timers.get(timerName).timerName = null;
            timers.remove(timerName);
        }
    }

    public static void cancelAll() {
        for (Map.Entry<String, TimedCountDown> entry : timers.entrySet()) {
            // Unlike cancel, this leaves each timer's listener and name set and only drops the map
            // entries.
            entry.getValue().cancel();
        }
        timers.clear();
    }

    public static void createCidCacheTimer2(final Context context, final long cacheIntervalSeconds) {
        if (cacheIntervalSeconds <= 0) {
            SdkLog.error(TAG, "cidCacheInterval wrong value: " +  cacheIntervalSeconds);
            return;
        }
        SdkLog.debug(TAG, "createCidCacheTimer(): --- " + cacheIntervalSeconds + "s");
        // A Long.MAX_VALUE duration with a 10 s tick keeps the timer running until it is
        // cancelled.
        startTimer(Long.MAX_VALUE, TICK_INTERVAL_MS, CID_TIMER_NAME, new CountDownListener() {
            @Override
            public void onTick(long millisUntilFinished) {

                // Example: with cacheIntervalSeconds 300, each tick stores now + 300000 ms, so the
                // expiry stays about five minutes ahead while the timer ticks.
                long expireTime = System.currentTimeMillis() + cacheIntervalSeconds * 1000;
                PreferenceStore.getInstance(context.getApplicationContext())
                        .putLong("cid_cache_expire_time", expireTime);
                SdkLog.debug(TAG, "cidCacheTimer onTick:  --- " + formatTime(expireTime));
            }

            @Override
            public void onFinish() {
            }
        });
    }

    public static void startTimer(long millisInFuture, long countDownInterval, String timerName, CountDownListener listener) {
        // Cancelling first stops any running timer of the same name before its map entry is
        // overwritten.
        cancel(timerName);
        TimedCountDown timer = new TimedCountDown(millisInFuture, countDownInterval, timerName, listener);
        timers.put(timerName, timer);

        runTimer(timerName);
    }

    public static void updateCidCacheExpiry(String timerName, Context context) {
        if (timers.containsKey(timerName) && timers.get(timerName) != null) {
            if (timerName.equals(CID_TIMER_NAME)) {
                // The interval is in seconds, falling back to GameConfig.cidCacheInterval when
                // none is stored; a zero or negative value leaves the stored expiry unchanged.
                long interval = PreferenceStore.getInstance(context.getApplicationContext())
                        .getLong("cid_cache_interval", GameConfig.cidCacheInterval);
                if (interval > 0) {
                    long expireTime = System.currentTimeMillis() + interval * 1000;
                    PreferenceStore.getInstance(context.getApplicationContext()).putLong("cid_cache_expire_time", expireTime);
                    SdkLog.debug(TAG, timerName + "update expireTime:  --- " + formatTime(expireTime));
                }
            }
        }
    }



    public static void runTimer(String timerName) {
        TimedCountDown timedCountDown = timers.get(timerName);
        if (timedCountDown != null) {
            timedCountDown.start();
        }
    }

    public static String formatTime(long time) {
        // Formats epoch milliseconds as year-month-day hours:minutes:seconds in the device's
        // default time zone, for log output only.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
        return simpleDateFormat.format(time);
    }

    public interface CountDownListener {
        void onTick(long millisUntilFinished);
        void onFinish();
    }
}
