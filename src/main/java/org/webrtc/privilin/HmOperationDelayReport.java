/*
 * Collects click-to-display delays and reports their average periodically. addOperationDelay turns
 * an input timestamp into a delay against SystemClock.elapsedRealtime and keeps at most the ten
 * most recent positive samples. startReport schedules a task that, on each run, averages and
 * clears the samples, zeroes averages above maxDelay, adds salt to positive ones and passes the
 * result to the registered callback and to the adapter. The sample list is shared between callers
 * and the timer thread, so each access locks on the list itself. stopReport cancels and drops the
 * timer and clears samples, and a later startReport creates a fresh timer.
 */
package org.webrtc.privilin;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.zallenor.Logging;

/**
 * 点击delay上报工具类
 */
public class HmOperationDelayReport {
    private static final String TAG = "HmOperationDelayReport";

    // List中最多缓存的数据个数
    private static final int DELAY_LIST_MAX_LENGTH = 10;
    // 计算操作Delay的时间间隔下限
    private static final int REPORT_INTERVAL_MS_MIN = 100;

    // 缓存点击Delay数据的列表
    private List<Long> operationDelayList = new ArrayList<>();
    // 计算发送点击Delay数据的定时器
    private Timer reportTimer = new Timer();
    /**
     * Set by startReport and gates every outputDebugLog call.
     */
    private boolean debugLog;
    private IOperationDelayEvent operationDelayEvent;

    private void outputDebugLog(String message) {
        if (debugLog) {
            Logging.d(TAG, message);
        }
    }

    /**
     * 向队列中添加一个Operation Delay数据
     *
     * @param inputTime 输入时间
     */
    public void addOperationDelay(long inputTime) {
        // calculate the delay time
        long delay = SystemClock.elapsedRealtime() - inputTime;
        // inputTime must use the elapsedRealtime clock in milliseconds; for example an input at
        // 5000 read at 5080 gives a delay of 80.
        outputDebugLog("addOperationDelay - inputTime:" + inputTime + "ms, delay:" + delay + "ms");
        // Zero or negative delays, from a timestamp at or after the current time, are discarded.
        if (delay <= 0) {
            return;
        }

        // store the delay data into the list
        synchronized (operationDelayList) {
            operationDelayList.add(delay);
            // The list keeps the ten newest samples: adding an eleventh removes the oldest at
            // index 0.
            if (operationDelayList.size() > DELAY_LIST_MAX_LENGTH) {
                operationDelayList.remove(0);
                outputDebugLog("operation delay list size > " + DELAY_LIST_MAX_LENGTH + ", remove the first data");
            }
        }
    }

    /**
     * 设置operation delay回调函数
     */
    public void setOperationDelayEvent(IOperationDelayEvent operationDelayEvent) {
        // Logs ":null." when null is passed; the timer task then skips reporting.
        Logging.info(TAG, "setOperationDelayEvent" + (0 == (operationDelayEvent == null ? 0 : 1)
                        ? ":null." : "."));
        this.operationDelayEvent = operationDelayEvent;
    }

    /**
     * 开始计算并发送delay数据
     * @param intervalMs 时间间隔
     * @param debugLog 是否输出调试信息
     * @param maxDelay 最大Delay
     * @param salt 附加时间
     * @param adapter media adapter
     */
    public void startReport(final int intervalMs, final boolean debugLog, final long maxDelay, final long salt, final HmRtcAdapterImpl adapter) {
        Logging.info(TAG, "StartReport - interval:" + intervalMs + "ms, debugLog:" + debugLog + ", maxDelay:" + maxDelay + "ms, salt:" + salt);
        // Intervals below 100 ms, for example 50, are rejected and no task is scheduled.
        if (intervalMs < REPORT_INTERVAL_MS_MIN) {
            Logging.d(TAG, "StartReport - interval < " + REPORT_INTERVAL_MS_MIN + "ms, stop.");
            return;
        }

        this.debugLog = debugLog;
        // stopReport leaves the field null, and a cancelled java.util.Timer cannot accept new
        // tasks, so a new one is created here.
        if (null == reportTimer) {
            reportTimer = new Timer();
        }
        try {
            // The first run starts immediately and later runs repeat with a fixed delay of
            // intervalMs on the timer's single background thread.
            reportTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Stays 0 when no samples arrived during the period, so an idle period reports
                    // 0.
                    long avgOperationDelay = 0;

                    synchronized (operationDelayList) {
                        if (!operationDelayList.isEmpty()) {
                            // calculate the average delay
                            long sum = 0;
                            for (int i = 0; i < operationDelayList.size(); ++i) {
                                sum += operationDelayList.get(i);
                            }
                            // Integer division truncates: samples 80, 95 and 101 sum to 276 and
                            // average to 92. The list is cleared so each report covers only its
                            // own period.
                            avgOperationDelay = sum / operationDelayList.size();

                            // clear old data and wait for the new data
                            operationDelayList.clear();
                        }
                    }

                    // report 0 if the delay exceeds maxDelay
                    if (avgOperationDelay > maxDelay) {
                        // An average above maxDelay is reported as 0; with maxDelay 300, an
                        // average of 350 becomes 0.
                        outputDebugLog("delay(" + avgOperationDelay + ") > maxDelay(" + maxDelay + ")");
                        avgOperationDelay = 0;
                    }
                    // add salt if delay > 0
                    if (avgOperationDelay > 0 && avgOperationDelay + salt > 0) {
                        avgOperationDelay += salt;
                    }

                    try {
                        // Without a callback nothing is reported, the adapter is not updated
                        // either, and the samples averaged in this run are already cleared.
                        if (null != operationDelayEvent) {
                            operationDelayEvent.onOperationDelayCallback(avgOperationDelay);
                            if (null != adapter) {
                                // Set operation delay to adapter's mFrameDelayInfo.
                                adapter.getFrameDelayInfo().setOperationDelayMs(avgOperationDelay);
                            }
                            outputDebugLog("operation delay:" + avgOperationDelay + "ms.");
                        }
                    } catch (Exception e) {
                        // Caught inside the task because an uncaught exception in a TimerTask ends
                        // the timer's thread and stops all later runs.
                        Logging.e(TAG, "operationDelayEvent - failed", e);
                    }
                }
            }, 0, intervalMs);
        } catch (Exception e) {
            // schedule throws, for example, when the timer was cancelled or the period is not
            // positive.
            Logging.e(TAG, "StartReport - failed to start report timer", e);
        }
    }

    /**
     * 停止计算并发送delay数据
     */
    public void stopReport() {
        Logging.info(TAG, "stopReport");
        if (null != reportTimer) {
            // Cancelled and then nulled, so the next startReport builds a new timer instead of
            // scheduling on a dead one.
            reportTimer.cancel();
            reportTimer = null;
        }

        synchronized (operationDelayList) {
            // Pending samples are dropped so a later session does not average data from this one.
            operationDelayList.clear();
        }
    }
}
