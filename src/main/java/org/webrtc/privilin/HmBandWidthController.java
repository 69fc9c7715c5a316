/*
 * Passes available-bandwidth estimates to an Observer on a given Handler, only while started and
 * at most once per 5-second interval. It is switched on and off by start() and stop() or by the
 * text commands "bwc.start" and "bwc.stop" through executeCommand. The state is guarded by
 * mStateLock so that commands and updates can come from different threads. Updates that arrive
 * before a start or after a stop are dropped.
 */
package org.webrtc.privilin;

import android.os.Handler;
import android.text.TextUtils;

import java.util.List;

import org.zallenor.Logging;

public class HmBandWidthController
{
    public interface Observer
    {
        void onAvailableBandWidth(long bwKbps);
    }

    public static class Request
    {
        private Request()
        {
        }
    }

    public enum State
    {
        kInited,
        kStarted,
        kStoped,
        kRelease
    }

    /**
     * 5 * 1000 = 5000 ms between observer notifications.
     */
    private static final long kDefaultNotityIntervalMs = 5 * 1000;
    public static String kModuleName = "bwc";
    public static String kProboStart = "bwc.start";
    public static String kProboStop = "bwc.stop";

    private final long mNotityIntervalMs = kDefaultNotityIntervalMs;
    private final Observer mObserver;
    private final Handler mObserverHandler;
    private final Object mStateLock = new Object();
    private List<Request> mRequestList;
    /**
     * A value of 0 means nothing has been posted yet, which lets the first update through the
     * interval check.
     */
    private long mPrevNotifyTimeMs = 0;
    private long mPrevAvailableBandWidthKbps = -1;
    private State mState;

    public HmBandWidthController(Handler handler, Observer observer)
    {
        mObserverHandler = handler;
        mObserver = observer;

        synchronized (mStateLock)
        {
            mState = State.kInited;
        }
    }

    private void internalStart()
    {
        synchronized (mStateLock)
        {
            mState = State.kStarted;
        }
    }

    private void internalStop()
    {
        synchronized (mStateLock)
        {
            mState = State.kStoped;
        }
    }

    public static boolean isMatchedModuleName(String s)
    {
        if (s == null)
        {
            return false;
        }
        return kModuleName.equalsIgnoreCase(s);
    }

    private boolean isStarted()
    {
        synchronized (mStateLock)
        {
            return (mState == State.kStarted);
        }
    }

    public boolean executeCommand(String cmd)
    {
        if (TextUtils.isEmpty(cmd))
        {
            return false;
        }
        // The command is trimmed and compared ignoring case, so " BWC.Start " also starts the
        // controller.
        if (kProboStart.equalsIgnoreCase(cmd.trim()))
        {
            Logging.d(kModuleName, "executeCommand cmd=" + cmd);
            internalStart();
            return true;
        }
        else if (kProboStop.equalsIgnoreCase(cmd.trim()))
        {
            Logging.d(kModuleName, "executeCommand cmd=" + cmd);
            internalStop();
            return true;
        }
        else
        {
            Logging.d(kModuleName, "executeCommand not implemented! cmd=" + cmd);
            return false;
        }
    }

    public void onUpdateAvailableBandWidth(long bwKbps)
    {
        if (isStarted() == false)
        {
            return;
        }
        if (bwKbps < 0)
        {
            return;
        }
        Logging.v(kModuleName, "onUpdateAvailableBandWidth bwKbps:" + bwKbps);

        long nowTime = System.currentTimeMillis();
        // Skips updates inside the interval. With the last post at 10000 ms, an update at 12000 is
        // dropped (15000 > 12000) and one at 15000 passes. If the clock has moved back before the
        // last post, the update is let through.
        if (mNotityIntervalMs > 0 && mPrevNotifyTimeMs > 0 && mPrevNotifyTimeMs <= nowTime
                && (mPrevNotifyTimeMs + mNotityIntervalMs) > nowTime)
        {
            // still within the notify interval, skip this update
            return;
        }
        else
        {
            mPrevAvailableBandWidthKbps = bwKbps;
        }

        if (mObserver == null || (mObserverHandler == null))
        {
            return;
        }

        // The time is only recorded when a post is actually made, so without an observer or
        // handler the interval never starts.
        mPrevNotifyTimeMs = nowTime;
        // bwKbps is captured by the lambda and delivered later on the handler's thread, not on the
        // caller's thread.
        mObserverHandler.post(() -> mObserver.onAvailableBandWidth(bwKbps));
    }

    public void start()
    {
        Logging.d(kModuleName, "start " + hashCode());
        internalStart();
    }

    public void stop()
    {
        Logging.d(kModuleName, "stop " + hashCode());
        internalStop();
    }
}
