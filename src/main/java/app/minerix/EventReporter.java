/*
 * Keeps an in-memory queue of cacheable events, mirrors each event into the event store, and every
 * few seconds hands the whole queue to Minerix.reporter through resendFailedEvents. addEvent
 * filters by Minerix.isCacheableCode, saves the event asynchronously and remembers it as
 * lastEvent. For the code accepted by Minerix.isSpecialCode, a new event replaces a directly
 * preceding event with the same id, in both the queue and the store. startResendTimer runs
 * ResendTask on a Timer thread, and each run moves the queue into a copy before handing it off.
 */
package app.minerix;

import android.text.TextUtils;

import app.util.SdkLog;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

public class EventReporter {

    /**
     * volatile so the double-checked getInstance publishes a fully built reporter to other
     * threads.
     */
    private volatile static EventReporter instance;
    private ConcurrentLinkedQueue<Map> pendingEvents = new ConcurrentLinkedQueue<>();
    private Timer resendTimer;
    private ResendTask resendTask;
    /**
     * Most recent event accepted by addEvent; used only to detect a back-to-back repeat of the
     * special code.
     */
    private Map lastEvent;
    private final String TAG = getClass().getSimpleName();
    /**
     * The first resend runs 1000 ms after startResendTimer, then one runs every 5000 ms after
     * that.
     */
    private final int initialDelayMs = 1000;
    private final int periodMs = 5*1000;

    public static EventReporter getInstance() {
        if (instance == null) {
            synchronized (EventReporter.class) {
                if (instance == null) {
                    instance = new EventReporter();
                }
            }
        }
        return instance;
    }


    public void addEvent(Map<String, Object> event) {
        if (event == null) {
            return;
        }
        // Both values must be Strings; any other type throws ClassCastException here.
        String eventId = (String) event.get("eventID");
        String timeStamp = (String) event.get("timeStamp");
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        if(Minerix.isCacheableCode(eventId)) {
            // Example: two consecutive events with the special code leave only the second in
            // pendingEvents. The delete is submitted to Minerix's single-thread executor before
            // the save, so only the second stays in the store as well.
            if (isLastEvent(eventId)) {
                removeLastEvent();
                SdkLog.debug(TAG, "OverWritten last event, eventID=" + eventId);
            }
            Minerix.saveEventAsync(eventId, timeStamp, event);
            pendingEvents.add(event);
            lastEvent = event;
            SdkLog.debug(TAG, "addEvent()  eventQueue count :" + pendingEvents.size() + " eventID" + event.get("eventID"));
        }
    }

    /**
     * Drains the given queue with poll, so it ends up empty, and each event still goes through
     * addEvent's filtering.
     */
    public void enqueueAll(ConcurrentLinkedQueue<Map> events) {
        while (!events.isEmpty()) {
            Map map = events.poll();
            if (map == null) {
                continue;
            }
            addEvent(map);
        }
    }

    private boolean isLastEvent(String eventId) {
        if (TextUtils.isEmpty(eventId)) {
            return false;
        }
        if (lastEvent != null) {
            String lastEventId = (String) lastEvent.get("eventID");
            return Minerix.isSpecialCode(eventId) && eventId.equals(lastEventId);
        }
        return false;
    }

    /**
     * Deletes from the store even when lastEvent is no longer queued, for example after
     * sendQueuedEvents has already cleared the queue.
     */
    private void removeLastEvent() {
        if (pendingEvents != null && !pendingEvents.isEmpty()) {
            pendingEvents.remove(lastEvent);
        }
        Minerix.deleteEventAsync(lastEvent);
    }


    private void sendQueuedEvents() {
        try {
            if (Minerix.reporter != null && pendingEvents != null && pendingEvents.size() > 0) {
                // Copying and then clearing lets new events land in pendingEvents while the copy
                // is handed off; the copy's size is passed as the count.
                ConcurrentLinkedQueue<Map> failEvents = new ConcurrentLinkedQueue<>();
                failEvents.addAll(pendingEvents);
                SdkLog.debug(TAG, "failEvents count :" + failEvents.size());
                pendingEvents.clear();
                Minerix.reporter.resendFailedEvents("HMCPAndroidEvent", failEvents, failEvents.size());
            } else {
                SdkLog.debug(TAG, "not need send eventQueue :" + pendingEvents);
            }
        } catch (Exception e) {
            SdkLog.error(TAG, e.getMessage());
        }

    }

    public void startResendTimer() {
        SdkLog.debug(TAG, "startResend()");
        // Stopping first keeps two timers from running together. It also nulls resendTask, so a
        // fresh task is created below, because a TimerTask can be scheduled only once.
        stopResendTimer();
        resendTimer = new Timer();
        if (resendTask == null) {
            resendTask = new ResendTask();
        }
        resendTimer.schedule(resendTask, initialDelayMs, periodMs);
    }

    public void stopResendTimer() {
        if (resendTimer != null) {
            resendTimer.cancel();
            resendTimer = null;
        }
        if (resendTask != null) {
            resendTask.cancel();
            resendTask = null;
        }
    }

    public class ResendTask extends TimerTask {

        @Override
        public void run() {
            // Catches here as well, because an exception escaping run would end the Timer thread
            // and every later run with it.
            try {
                sendQueuedEvents();
            } catch (Exception e) {
                SdkLog.error(TAG, e.getMessage());
            }
        }
    }


}
