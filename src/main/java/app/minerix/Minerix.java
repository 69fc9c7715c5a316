/*
 * Builds analytics events as maps and sends them through a MinerixEventSender once init has run;
 * before that, cacheable events are buffered in pendingQueue. All state is static. init creates
 * the sender, reads the report switch, copies stored events from the EventStore into pendingQueue,
 * starts a thread that drains that queue, and starts the EventReporter resend timer. initStore
 * must run before init for stored events to be replayed. Store saves and deletes go through a
 * single-thread executor, so they run in submission order, and turning reporting off calls
 * stopReporting, which releases state, stops the timer and removes stored rows.
 */
package app.minerix;

import android.content.Context;
import android.text.TextUtils;

import app.config2.GameConfig;
import app.config2.HmcpManager;
import app.util.JsonUtil;
import app.util.SdkLog;
import app.util.TextUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.webrtc.privilin.minerix.HmMinerixCallback;
import org.webrtc.privilin.minerix.RtcMinerixUtil;

public class Minerix{
    public static final String TAG = "e";
    /**
     * Created by init and null until then. This is why recordEventWithTime uses it only when
     * initialized is set, and why setUserIds and setUserData need init to have run first.
     */
    public static MinerixEventSender reporter;
    public static Context appContext;
    /**
     * When true, events recorded before init are buffered in pendingQueue if their code is
     * cacheable.
     */
    public static boolean cacheEnabled = true;
    /**
     * Read on every recordEventWithTime call; volatile so a change made by setReportEnabled is
     * seen by other threads.
     */
    public static volatile boolean reportEnabled = true;
    /**
     * Set only by initStore. Without it the field stays null, and loadDbEvents and stopReporting
     * skip stored rows.
     */
    public static EventStore<EventRecord> eventStore;
    /**
     * true from a successful init until release, and decides whether recordEventWithTime sends at
     * once or buffers.
     */
    public static boolean initialized;
    public static String pkgName, appChannel;
    public static String clientTransId;
    /**
     * Appended to clientTransId as a dot plus the number, only when it is greater than zero.
     */
    public static int clientTransSeq;
    public static String serverTimestamp;

    /**
     * Per-session values that recordEventWithTime copies into each event whenever they are
     * non-empty.
     */
    public static String deviceId, cloudId, accessKeyId, networkType, netStatus, channel, extraId, userId, sessionToken;
    public static String appSecret;
    /**
     * HmcpManager.initSdk stores the process name here.
     */
    public static String serverUrl;
    /**
     * Must run before init for loadDbEvents to find stored events. Passing the application context
     * keeps the shared helper from holding a shorter-lived context.
     */
    public static void initStore(Context context){
        if(context==null){
            return;
        }
        eventStore=EventDbHelper.getInstance(context.getApplicationContext());
    }
    public static void stopReporting() {
        // release clears the pre-init buffer and marks the module uninitialised before the timer
        // is stopped and stored rows are removed.
        release();
        EventReporter.getInstance().stopResendTimer();
        if (eventStore == null) {
            return;
        }
        // With EventDbHelper as the store, loadAll returns at most the newest 100 rows, so only
        // those are removed per call and any older rows stay.
        List<EventRecord> eventList = eventStore.loadAll();
        if (eventList == null || eventList.isEmpty()) {
            return;
        }
        SdkLog.info(TAG,"===stopDataReportAndClearCache=="+eventList.size());
        Iterator<EventRecord> iterator = eventList.iterator();
        while (iterator.hasNext()){
            EventRecord eventRecord = iterator.next();
            eventStore.remove(eventRecord);
        }
    }
    /**
     * Events waiting for the startPendingSender thread: filled before init by recordEventWithTime
     * and at init by loadDbEvents.
     */
    public static ConcurrentLinkedQueue<Map> pendingQueue = new ConcurrentLinkedQueue<>();
    /**
     * One worker thread runs every store save and delete in submission order, keeping database
     * work off the caller's thread.
     */
    public static ExecutorService executor = Executors.newSingleThreadExecutor();
    public static void release(){
        SdkLog.info(TAG,"==unInit===");
        // The guard makes repeat calls harmless, so RtcMinerixUtil.unInit runs at most once per
        // init.
        if (initialized) {
            clearPendingQueue();
            initialized=false;
            RtcMinerixUtil.unInit();
        }
    }
    public static void setReportEnabled(boolean isEnabled){
        SdkLog.debug(TAG, "updateDataReportIsEnable isEnable = " + isEnabled);
        reportEnabled=isEnabled;
        // Turning reporting back on only sets the flag; the timer and sender thread are started
        // again only by init.
        if (!reportEnabled){
            stopReporting();
        }
    }

    public static Context getContext() {
        return appContext;
    }

    public static EventStore getStore() {
        return eventStore;
    }

    public static String getTag() {
        return TAG;
    }

    public static ConcurrentLinkedQueue getPendingQueue() {
        return pendingQueue;
    }

    public static void clearPendingQueue() {
        pendingQueue.clear();
    }

    /**
     * Also discards events already buffered, so nothing recorded before init gets replayed.
     */
    public static void disableCache() {
        cacheEnabled = false;
        clearPendingQueue();
    }

    /**
     * Does nothing until init has set appContext. The stored row is then matched by eventID and
     * timeStamp alone.
     */
    public static void deleteEventAsync(final Map event) {
        executor.submit(new Runnable() {
            public void run() {
                if (getContext() != null && event != null) {
                    EventRecord eventRecord = new EventRecord();
                    eventRecord.eventId = (String) event.get("eventID");
                    eventRecord.timeStamp = (String) event.get("timeStamp");
                    SdkLog.info(getTag(), "===delete timeStamp=="+eventRecord.timeStamp+"===delete==="+eventRecord.eventId);
                    getStore().remove(eventRecord);
                }
            }
        });
    }

    /**
     * Works like deleteEventAsync for each event in the queue, all inside one executor task,
     * skipping null entries. The queue is read when the task runs, not when it is submitted.
     */
    public static void deleteEventsAsync(final ConcurrentLinkedQueue<Map> events) {
        executor.submit(new Runnable() {
            public void run() {
                if(getContext() != null && events != null) {
                    for (Map event : events) {
                        if(event == null) {
                            continue;
                        }
                        EventRecord eventRecord = new EventRecord();
                        eventRecord.eventId = (String) event.get("eventID");
                        eventRecord.timeStamp = (String) event.get("timeStamp");
                        SdkLog.info(getTag(), "===delete timeStamp=="+eventRecord.timeStamp+"===delete==="+eventRecord.eventId);
                        getStore().remove(eventRecord);
                    }
                }
            }
        });
    }

    /**
     * The version keys come from fixed non-empty strings, so they are always present; pkgName and
     * appChannel appear only once setPkgAndChannel has given them values.
     */
    public static JSONObject buildExtension(){
        JSONObject extension = new JSONObject();

        try{
            if (!TextUtils.isEmpty("master-6.15-169d23b8")) {
                extension.put("sdkVersion", "master-6.15-169d23b8");
            }
            if (!TextUtils.isEmpty(pkgName)) {
                extension.put("pkgName", pkgName);
            }
            if (!TextUtils.isEmpty(appChannel)) {
                extension.put("appChannel", appChannel);
            }
            if(!TextUtils.isEmpty("3.0.1.0.cfba87b.08191830")){
                extension.put("webrtcSdkVersion", "3.0.1.0.cfba87b.08191830");
            }
        }catch (Exception e){
            SdkLog.error(TAG, e.getMessage());
        }

        return extension;
    }
    /**
     * Runs once: after initialized is set, later calls do nothing until release resets it. The
     * serverUrl parameter goes to the new MinerixEventSender, and the static field with the same
     * name is not assigned here.
     */
    public static void init(final Context mContext, final String appKey, final String serverUrl) {
        SdkLog.info(TAG,"==init==="+appKey);
        try {
            if (!initialized && (mContext != null) && (appKey != null) && (serverUrl != null)) {
                reporter = new MinerixEventSender(mContext, appKey, serverUrl);
                initialized = true;
                appContext = mContext.getApplicationContext();
                // Only a value of 1 counts as enabled. Anything else calls stopReporting, which
                // also undoes this init through release.
                reportEnabled = HmcpManager.getInstance().isDataReportEnabled(mContext)==1;
                if (reportEnabled){
                    // The sender thread runs only while pendingQueue is non-empty and exits once
                    // it drains, so the stored events are loaded before it starts.
                    loadDbEvents();
                    startPendingSender();
                    EventReporter.getInstance().startResendTimer();
                    // Events coming from RtcMinerixUtil arrive with their own time in milliseconds
                    // and are recorded like any other event.
                    RtcMinerixUtil.init(new HmMinerixCallback() {
                        @Override
                        public void callBackToSaasSDK(String errorCode, String checkInfo, long millSecond) {
                            recordEventWithTime(errorCode, checkInfo, millSecond);
                        }
                    });
                }else{
                    stopReporting();
                }
            }
        } catch (Exception e) {
            SdkLog.error(TAG, e.toString());
        }
    }
    /**
     * Whitelist check: returns true only for the codes listed below, and false for null, empty or
     * any other string. Only these codes are buffered before init or accepted by
     * EventReporter.addEvent.
     */
    public static boolean isCacheableCode(String eventCode) {
        if (TextUtils.isEmpty(eventCode)) {
            return false;
        }
        switch (eventCode) {
            case "10012":
            case "10021":
            case "10022":
            case "10039":
            case "12011":
            case "12012":
            case "12013":
            case "12014":
            case "12015":
            case "12016":
            case "12017":
            case "12018":
            case "12019":
            case "12020":
            case "12021":
            case "12024":
            case "12025":
            case "12026":
            case "12027":
            case "12028":
            case "12029":
            case "12030":
            case "12031":
            case "12032":
            case "12033":
            case "12034":
            case "12035":
            case "12036":
            case "12039":
            case "12040":
            case "12041":
            case "12044":
            case "12045":
            case "12046":
            case "12049":
            case "12050":
            case "12053":
            case "12054":
            case "12055":
            case "12058":
            case "12060":
            case "12061":
            case "12062":
            case "12063":
            case "12064":
            case "12065":
            case "12066":
            case "12072":
            case "12073":
            case "12074":
            case "12075":
            case "12076":
            case "12077":
            case "12078":
            case "12079":
            case "12080":
            case "12081":
            case "12082":
            case "12083":
            case "12084":
            case "12085":
            case "12086":
            case "12087":
            case "12088":
            case "12089":
            case "12090":
            case "12091":
            case "12093":
            case "12094":
            case "12095":
            case "12120":
            case "12121":
            case "12122":
            case "12124":
            case "12200":
            case "12230":
            case "12232":
            case "12233":
            case "12235":
            case "12627":
            case "12630":
            case "12631":
            case "12632":
            case "12633":
            case "12634":
            case "12635":
            case "12636":
            case "12637":
            case "12638":
            case "12639":
            case "12640":
            case "12641":
            case "12642":
            case "12643":
            case "12644":
            case "12645":
            case "12646":
            case "12647":
            case "12648":
            case "12649":
            case "12650":
            case "12651":
            case "12720":
            case "12721":
            case "12722":
            case "12723":
            case "12724":
            case "12725":
            case "12726":
            case "12901":
            case "12902":
            case "12903":
            case "12904":
            case "13002":
            case "13003":
            case "13004":
            case "13005":
            case "13006":
            case "13007":
            case "13008":
            case "13009":
            case "13010":
            case "13011":
            case "13012":
            case "13013":
            case "13014":
            case "13015":
            case "13016":
            case "13053":
            case "13212":
            case "13213":
            case "13214":
            case "13215":
            case "13216":
            case "13217":
            case "13218":
            case "13219":
            case "13220":
            case "13221":
            case "13222":
            case "13223":
            case "13224":
            case "13225":
            case "13226":
            case "13227":
            case "13228":
            case "13229":
            case "13230":
            case "13231":
            case "13232":
            case "13241":
            case "13242":
            case "13245":
            case "13246":
            case "13248":
            case "13249":
            case "13301":
            case "13302":
            case "13303":
            case "13304":
            case "13305":
            case "13306":
            case "13307":
            case "13308":
            case "13309":
            case "13310":
            case "13311":
            case "13312":
            case "13313":
            case "13314":
            case "13315":
            case "13319":
            case "13326":
            case "13328":
            case "13329":
            case "13335":
            case "13336":
            case "13337":
            case "13338":
            case "13340":
            case "13450":
            case "13455":
            case "13456":
            case "13457":
            case "13458":
            case "13459":
            case "13460":
            case "13501":
            case "13502":
            case "13503":
            case "13504":
            case "13505":
            case "13506":
            case "13701":
            case "13702":
            case "13703":
            case "13704":
            case "13800":
            case "13801":
            case "13802":
            case "13803":
            case "14004":
            case "15000":
                return true;
        }
        return false;
    }
    /**
     * True only for "13506", which is also on the cacheable list; EventReporter uses it to keep
     * only the latest of back-to-back events with that code.
     */
    public static boolean isSpecialCode(String eventCode) {
        if (TextUtils.isEmpty(eventCode)) {
            return false;
        }
        switch (eventCode) {
            case "13506":
                return true;
        }
        return false;
    }

    public static void enableCache() {
        cacheEnabled = true;
    }

    /**
     * Off by default, so recordCheckError records nothing until this is set to true.
     */
    public static boolean errorCheckEnabled = false;

    public static void recordCheckError(String errorCode, String checkInfo) {
        if (errorCheckEnabled) {
            recordEvent(errorCode, checkInfo);
            SdkLog.debug("recordCheckErrorCodeEvent", "errorCode :" + errorCode + " checkInfo : " + checkInfo);
        }
    }


    public static void recordUrlEncodedError(String url) {
        try {
            // Example: the URL a"b encodes to a%22b, and removing %22, the encoded double quote,
            // records it as ab. Spaces encode to +.
            String urlEncode = URLEncoder.encode(url, "utf-8");
            if (!TextUtils.isEmpty(urlEncode)) {
                urlEncode = urlEncode.replaceAll("%22", "");
            }
            String errorCode = "12200";
            String checkInfo = urlEncode;
            recordEvent(errorCode, checkInfo);
        } catch (Exception e) {
            // On failure a fixed message is recorded under the same code instead of the URL.
            recordEvent("12200", "URLEncoder.encode.error");
        }
    }

    public static void recordErrorEvent(String errorCode) {
        try {
            // The given string is recorded as eventData under code 12200, not as the event id.
            recordEvent("12200", errorCode);
        } catch (Exception e) {
            recordEvent("12200", "URLEncoder.encode.error");
        }
    }
    public static void recordEvent(final String eventId) {
        recordEvent(eventId, null);
    }
    public static void recordEventWithInt(final String eventId, int eventData){
        // Example: eventData 5 becomes the string "5", and a time of 0 makes recordEventWithTime
        // use the current time.
        recordEventWithTime(eventId, eventData + "", 0l);
    }
    public static void recordEvent(final String eventId, final String eventData) {
        recordEventWithTime(eventId, eventData, 0l);
    }
    public static void recordEventWithTime(final String eventId, final String eventData, long millSecond){
        // With reporting off, the event is neither sent nor buffered.
        if (!reportEnabled){
            SdkLog.debug(TAG, "recordEvent sIsReport is false, no data report,return!! eventId = " + eventId);
            return;
        }
        SdkLog.info(TAG,"===recordEvent=="+eventId);
        // A nonzero millSecond, such as one from the RtcMinerixUtil callback, becomes the
        // timeStamp as given, and 0 means now. The timeStamp also keys the stored row.
        String timeStamp = millSecond!=0 ? (millSecond+"") : String.valueOf(System.currentTimeMillis());
        final Map<String, Object> event = new HashMap<>();
        if (!TextUtils.isEmpty(eventId)) {
            event.put("eventID", eventId);
        }
        if (!TextUtils.isEmpty(timeStamp)) {
            event.put("timeStamp", timeStamp);
        }
        if (!TextUtils.isEmpty(deviceId)) {
            event.put("deviceID", deviceId);
        }
        if (!TextUtils.isEmpty(cloudId)) {
            event.put("cloudID", cloudId);
        }

        if (!TextUtils.isEmpty(accessKeyId)) {
            event.put("accessKeyId", accessKeyId);
        }

        if (!TextUtils.isEmpty(networkType)) {
            event.put("networkType", networkType);
        }
        if (!TextUtils.isEmpty(netStatus)) {
            event.put("netStatus", netStatus);
        }


        if (!TextUtils.isEmpty(channel)) {
            event.put("channel", channel);
        }
        if (!TextUtils.isEmpty(eventData)) {
            // Each carriage return and each newline becomes one space, so a CR LF pair turns into
            // two spaces.
            String encodeEvent =eventData.replace("\r"," ").replace("\n"," ");
            event.put("eventData", encodeEvent);
        }
        if (!TextUtils.isEmpty(extraId)) {
            event.put("extraId", extraId);
        }
        int key = GameConfig.eventKey;
        // The string form of an int is never empty, so key is always added.
        if(!TextUtils.isEmpty(""+key)) {
            event.put("key", "" + key);
        }
        if (!TextUtils.isEmpty(userId)) {
            // userId is sent as "uid", only in its TextUtil.encodeBase64 form.
            event.put("uid", TextUtil.encodeBase64(userId));
        }
        if (!TextUtils.isEmpty(serverTimestamp)) {
            event.put("serverTimestamp", serverTimestamp);
        }

        if (!TextUtils.isEmpty(clientTransId)) {
            String ret = clientTransId;
            // Example: clientTransId abc with clientTransSeq 3 is sent as abc.3; with a sequence
            // of 0 it stays abc.
            if (clientTransSeq > 0) {
                ret += "." + clientTransSeq;
            }
            event.put("clientTransId", ret);
        }
        JSONObject extension = buildExtension();
        if (null != extension && extension.length() > 0) {
            event.put("extension", extension);
        }
        // Before init nothing is sent. An event is buffered only when caching is on and its code
        // is cacheable; all others are dropped.
        if (initialized) {
            try {
                SdkLog.info(TAG,"===recordEvent=="+eventId+"==clientTransId=="+event.get("clientTransId")+"==serverTimestamp=="+serverTimestamp+"==timeStamp=="+timeStamp+"==did=="+deviceId+"==cid=="+cloudId+"==accessKey=="+accessKeyId+"==networkType=="+networkType+"==netStatus=="+netStatus+"==channel id=="+"==extension=="+extension+channel+"==extra id=="+extraId+"==uid=="+userId+"==eventData=="+eventData);
                // Live events pass false as the last argument, while startPendingSender passes
                // true for buffered and stored ones.
                reporter.sendEvent("HMCPAndroidEvent", event, 1, false);
            } catch (Exception e) {
                SdkLog.error(TAG, e.toString());
            }
        } else if (cacheEnabled) {
            if(Minerix.isCacheableCode(eventId)) {
                pendingQueue.add(event);
            }
        }
    }

    /**
     * Does nothing until init has set appContext. eventId and timeStamp go into their own columns,
     * and the whole map goes in as JSON text for loadDbEvents to parse back.
     */
    public static void saveEventAsync(final String eventId, final String timeStamp, final Map event) {
        executor.submit(new Runnable() {
            public void run() {
                if (getContext() != null) {
                    if (event != null) {
                        EventRecord eventRecord = new EventRecord();
                        eventRecord.eventId = eventId;
                        eventRecord.timeStamp = timeStamp;
                        // org.json keeps the extension JSONObject, which fastjson would lose.
                        eventRecord.json = new JSONObject(event).toString();
                        getStore().save(eventRecord);
                    }
                }
            }
        });
    }

    public static void startPendingSender() {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                // The thread exits as soon as the queue is empty, so events added after that are
                // not sent by it. It therefore has to start after the queue is filled, as init
                // does.
                while (!getPendingQueue().isEmpty()) {
                    // While the reporter is missing or not configured, the loop keeps waiting
                    // without taking any events, so nothing is lost before configure runs.
                    if (reporter!=null && reporter.isConfigured()) {
                        Map event = (Map) getPendingQueue().poll();
                        if (event == null) {
                            continue;
                        }
                        reporter.sendEvent("HMCPAndroidEvent", event, 1, true);
                        SdkLog.error(getTag(), event.toString());
                    }

                    try {
                        // 50 ms between sends paces the replay of a large backlog, and between
                        // checks while the sender is not configured.
                        Thread.sleep(50l);
                    } catch (InterruptedException interruptedexception) {
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Stored rows are copied into pendingQueue but not deleted here, so the database keeps them
     * until something removes them.
     */
    public static void loadDbEvents() {
        if (eventStore == null) {
            return;
        }
        List<EventRecord> eventList = eventStore.loadAll();
        if (eventList == null || eventList.isEmpty()) {
            return;
        }
        SdkLog.info(TAG,"===sendDBEvent=="+eventList.size());
        Iterator<EventRecord> iterator = eventList.iterator();
        while (iterator.hasNext()){
            EventRecord eventRecord = iterator.next();
            SdkLog.info(TAG,"===sendDBEvent=="+eventRecord.json);
            // The parse result is used as a Map. eventID and timeStamp are then overwritten from
            // their columns, so those two values always come from the row.
            Map eventMap = (Map) JsonUtil.parseJson(eventRecord.json);
            eventMap.put("timeStamp", eventRecord.timeStamp);
            eventMap.put("eventID", eventRecord.eventId);
            pendingQueue.add(eventMap);
        }
    }

    public static void setPkgAndChannel(String pkgName2, String appChannel) {
        pkgName = pkgName2;
        Minerix.appChannel = appChannel;
    }

    /**
     * Both setters call reporter directly, so init must have created it first.
     */
    public static void setUserIds(List<String> list){
        reporter.setServerList(list);
    }
    public static void setUserData(String pkgName2, String appChannel){
        reporter.configure(pkgName2,appChannel);
    }


}
