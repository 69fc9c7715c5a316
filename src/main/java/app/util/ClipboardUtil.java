/*
 * Writes queued text to the system clipboard one item at a time on the main thread, with
 * delayMillis between writes. enqueue stores the first context it sees in appContext, appends to
 * clipQueue and posts clipboardRunnable only when scheduled is false. The runnable takes one item
 * per run and writes it through copyText and writeClipboard. It reposts itself until the queue
 * drains, then clears scheduled. All state is static and shared by every caller.
 */
package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 按队列在主线程延时写入剪贴板
 */
public class ClipboardUtil {
    public static final String TAG = "e";
    /**
     *  用于写入剪贴板的上下文
     */
    public static Context appContext;

    /**
     * 待写入剪贴板的内容队列
     */
    public static Queue<String> clipQueue = new LinkedList<>();

    /**
     * 开启延时写入剪贴板
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 写入任务是否已调度
     */
    public static volatile boolean scheduled = false;

    /**
     * 剪贴板正在写入
     */
    public static volatile boolean clipWriting = false;

    /**
     * 延时写入剪贴板时间
     */
    public static int delayMillis = 200;

    /**
     * Each run writes one queued string. Example with the default 200 ms: three quick enqueue
     * calls give one write on the next main-loop turn, one after 200 ms and one after 400 ms.
     */
    public static Runnable clipboardRunnable = new Runnable() {
        @Override
        public void run() {
            SdkLog.error(getTag(), "==setClipboardRunnable=>run");

            // 依然是用queue的形式去写入剪贴板
            if (!getQueue().isEmpty()) {
                String s = (String)getQueue().poll();
                // clipWriting is set here and cleared only by reset() or setClipWriting(false).
                ClipboardUtil.setClipWriting(true);
                copyText(s);
                if (!getQueue().isEmpty()) {
                    getHandler().postDelayed(this, (long)getDelayMillis());
                } else {
                    // Clearing scheduled lets the next enqueue post the runnable again.
                    setScheduled(false);
                }
            }

        }
    };

    public static String getTag() {
        return TAG;
    }

    public static Queue getQueue() {
        return clipQueue;
    }

    public static void copyText(String content) {
        writeClipboard(content);
    }

    public static int getDelayMillis() {
        return delayMillis;
    }

    public static Handler getHandler() {
        return mainHandler;
    }

    public static boolean setScheduled(boolean value) {
        scheduled = value;
        return value;
    }

    /**
     * 重置写入状态
     */
    public static void reset() {
        clipWriting = false;
        scheduled = false;
    }

    /**
     * 剪贴板是否正在写入
     */
    public static boolean isClipWriting() {
        return clipWriting;
    }

    /**
     * Needs appContext set, which enqueue does on its first call. When no clipboard service is
     * returned, the value is logged but not written.
     */
    public static void writeClipboard(String value) {
        ClipData clipData = ClipData.newPlainText("label", value);
        ClipboardManager clipboardManager = (ClipboardManager) ClipboardUtil.appContext
                .getSystemService(Context.CLIPBOARD_SERVICE);

        SdkLog.error(TAG, "==setClipboardRunnable=>" + "setPrimaryClip content=" + value);
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(clipData);
        }

    }

    public static void enqueue(Context context, String content) {
        if (appContext == null) {
            appContext = context;
        }

        clipQueue.offer(content);
        // The flag keeps a single runnable chain active, so content added while the chain runs is
        // picked up by its reposts.
        if (!scheduled) {
            mainHandler.post(clipboardRunnable);
            scheduled=true;
        }

    }

    public static void setClipWriting(boolean writing) {
        clipWriting = writing;
    }
}
