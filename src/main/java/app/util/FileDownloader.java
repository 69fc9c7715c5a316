/*
 * Downloads files over URLConnection into the shared FileUtil.storagePath directory, and runs a
 * timed download on two connections to measure throughput. downloadAdvert and downloadImage check
 * the write permission and the storage path, and skip files already recorded in PreferenceStore.
 * Each then starts a background thread that calls the synchronized downloadFile, and the number of
 * attempts depends on the retryCount each caller sets first. startSpeedTest needs setConfig to
 * have been called; its worker thread feeds per-connection byte counts into a SpeedSampler and
 * reports through SpeedCallback. Clearing active halts a running download, and stopSpeedTest()
 * halts a running test.
 */
package app.util;

import app.minerix.Minerix;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import androidx.core.content.ContextCompat;

public class FileDownloader {
    public final static String TAG = "FileDownloadUtil";
    public static final float defaultRatio = 1.0f;
    /**
     * Checked on every read and every retry, and set back to true when downloadFile starts.
     * Clearing it stops the current copy, which then deletes the partial file. It is also set
     * false once the attempts run out.
     */
    public boolean active = true;
    /**
     * Attempt counter shared by all downloads on this instance. Attempts continue while it is
     * below 3, so its value on entry to downloadFile sets how many tries are made: 0 gives three
     * tries and 2 gives one.
     */
    public int retryCount = 0;
    /**
     * Must be set through setConfig before startSpeedTest, because the test thread reads url and
     * timeoutSeconds from it; a null config ends in the error path with a 0 result.
     */
    public SpeedSampler.SpeedTestConfig config;
    public SpeedCallback callback;
    /**
     * Set by stopSpeedTest() and polled every 10 ms by the test thread, which then cancels its
     * workers, skips the callback and clears the flag again.
     */
    public boolean stopSpeedTest = false;

    public interface SpeedCallback {
        /**
         * speed is total bytes per second divided by 1000; on timeout or error it is 0 and sampler
         * is null.
         */
        void onResult(float speed, SpeedSampler sampler);
    }

    /**
     * Fills the shared FileUtil.storagePath only while it is empty, appending a separator so later
     * code can build paths as storagePath + fileName. If no directory is found the path stays
     * empty, and both download methods then return early.
     */
    public FileDownloader(Context context) {

        if (TextUtils.isEmpty(FileUtil.storagePath)) {
            String defaultPath = FileUtil.getDefaultStorageDir(context);
            if (!TextUtils.isEmpty(defaultPath))
                FileUtil.storagePath = defaultPath + File.separator;
        }

    }

    /**
     * Dereferences config for the log line, so passing null throws here.
     */
    public void setConfig(SpeedSampler.SpeedTestConfig config) {
        this.config = config;
        SdkLog.info(TAG, "url: " + this.config.url + ", " + config.timeoutSeconds + "standardDeviationCoefficient = "
                + config.standardDeviationCoefficient + ",    skipNumber: " + config.skipNumber + ", peakRateCoefficient " + config.peakRateCoefficient);
    }

    /**
     * Keeps a single advert file, whose name is stored under the PreferenceStore key advert_name.
     * The key is cleared on an empty URL or when the recorded file is gone, and is updated only
     * after a successful download. Returns at once; the download runs on a new thread.
     */
    public void downloadAdvert(Context context, String url, String fileName) {
        if (TextUtils.isEmpty(url)) {
            SdkLog.info(TAG, "advert_url_isEmpty");
            PreferenceStore.getInstance(context).putString("advert_name", "");
            return;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            SdkLog.debug(TAG, "advertDownloadFile PERMISSION_GRANTED !");
            return;
        }
        if (TextUtils.isEmpty(FileUtil.storagePath)) {
            SdkLog.error(TAG, "S_DEFAULT_STORAGE_PATH is null !");
            return;
        }
        final String filePath = FileUtil.storagePath + fileName;
        final File file = new File(filePath);
        // Rejects names that resolve outside the storage directory, such as names with '..'
        // segments, before anything is created or deleted.
        if (!isInsideStorage(file)) {
            SdkLog.error(TAG, "advert file name is invalid !");
            return;
        }
        //是否存在
        final String oldFileName = PreferenceStore.getInstance(context).getString("advert_name", "");
        if (file.exists() && TextUtils.equals(oldFileName, fileName)) {
            SdkLog.info(TAG, "advert_file_exists");
            return;
        }
        //上报开始下载
        Minerix.recordEvent("12024");
        final File oldFile = new File(FileUtil.storagePath + oldFileName);
        // Clearing a name whose file is gone means that a failed download leaves no record
        // pointing at a missing file.
        if (!oldFile.exists()) {
            PreferenceStore.getInstance(context).putString("advert_name", "");
        }
        new Thread() {
            @Override
            public void run() {
                // Allows three attempts in downloadFile.
                retryCount = 0;
                if (downloadFile(context, file, url, filePath, fileName)) {
                    SdkLog.info(TAG, "advert_download_finshed =" + filePath);
                    //删除旧的素材
                    if (null != oldFile && !TextUtils.equals(oldFileName, fileName) && oldFile.exists() && isInsideStorage(oldFile)) {
                        oldFile.delete();
                    }
                    PreferenceStore.getInstance(context).putString("advert_name", fileName);
                    //上报下载成功情况
                    Minerix.recordEvent("12025");
                    retryCount = 0;
                } else {
                    //上报下载失败情况
                    Minerix.recordEvent("12026");
                }
            }
        }.start();
    }

    /**
     * Compares canonical paths, which resolve '..' and symbolic links. The added separator stops a
     * sibling such as /x/files2/a from matching base /x/files. The directory itself does not count
     * as inside, and an IOException counts as outside.
     */
    private static boolean isInsideStorage(File file) {
        try {
            String base = new File(FileUtil.storagePath).getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 文件下载
     */
    synchronized public boolean downloadFile(Context context, File videoFile, String url, String filePath, String fileName) {
        active = true;
        URL localURL;
        OutputStream os = null;
        InputStream inputStream = null;
        boolean isSuccess = false;
        while (!isSuccess && retryCount < 3 && active) {
            try {
                //创建文件夹
                File dir = new File(FileUtil.storagePath);
                if (!dir.exists()) {//文件夹不存在则创建
                    dir.mkdir();
                }

                if (null != videoFile) {
                    videoFile.createNewFile();
                }

                localURL = new URL(url);
                URLConnection conn = localURL.openConnection();
                conn.setConnectTimeout(5 * 1000);
                conn.setReadTimeout(5 * 1000);
                inputStream = conn.getInputStream();

                byte[] bytes = new byte[1024];
                int len;
                os = new FileOutputStream(filePath);
                // Testing active on each chunk lets a stop take effect after at most one more
                // read.
                while ((len = inputStream.read(bytes)) != -1 && active) {
                    os.write(bytes, 0, len);
                }
                if (active) {
                    SdkLog.info(TAG, url + ":download_finshed = " + filePath);
                    isSuccess = true;
                    retryCount = 0;
                } else {
                    // A stopped copy counts as a failure: the partial file is removed and, because
                    // active is false, the outer loop ends.
                    if (null != videoFile) {
                        videoFile.delete();
                    }
                    SdkLog.info(TAG, url + ":stop_download");
                }
            } catch (Exception e) {
                SdkLog.info(TAG, url + "DownloadFile Exception " + retryCount);
                e.printStackTrace();
                if (null != videoFile) {
                    videoFile.delete();
                }
                // The count stops at 3, which ends the loop. Starting from 0, three exceptions
                // give 1, 2 and 3, and the method returns false.
                if (retryCount < 3 && active) {
                    retryCount++;
                }
                Minerix.recordUrlEncodedError(url + "DownloadFile1::" + Log.getStackTraceString(e));
            } finally {
                SdkLog.info(TAG, url + "DownloadFile finally " + retryCount);
                // Streams are closed after every attempt, so each retry opens new ones.
                try {
                    if (os != null) os.close();
                    if (inputStream != null) inputStream.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Minerix.recordUrlEncodedError(url + "DownloadFile2::" + Log.getStackTraceString(ex));
                }
                if (!active || retryCount >= 3) {
                    active = false;
                }
            }
        }

        return isSuccess;
    }


    /**
     * Caches an image under the name CryptoUtils.md5Hex(url), with a PreferenceStore entry keyed
     * by the URL that holds the saved path. Returns true only when that entry matches and the file
     * exists. Otherwise it starts a download on a new thread and returns false at once, so a later
     * call is needed to see the cached file.
     */
    public boolean downloadImage(final Context context, final String url) {
        SdkLog.info(TAG, "downloadImage url =" + url);
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            SdkLog.debug(TAG, "downloadImage PERMISSION_GRANTED !");
            return false;
        }
        if (TextUtils.isEmpty(FileUtil.storagePath)) {
            SdkLog.error(TAG, "S_DEFAULT_STORAGE_PATH is null !");
            return false;
        }
        final String fileName = CryptoUtils.md5Hex(url);
        final String filePath = FileUtil.storagePath + fileName;
        final File file = new File(filePath);

        //是否存在
        final String oldFileName = PreferenceStore.getInstance(context).getString(url, "");
        SdkLog.debug(TAG, "oldFileName = " + oldFileName);

        if (file.exists() && TextUtils.equals(oldFileName, filePath)) {
            SdkLog.info(TAG, "Image_file_exists");
            return true;
        }

        new Thread() {
            @Override
            public void run() {
                // 2 leaves room for a single attempt, since downloadFile stops at 3.
                retryCount = 2;
                if (downloadFile(context, file, url, filePath, fileName)) {
                    // The path is recorded only on success, so after a failed attempt the cache
                    // check keeps returning false.
                    PreferenceStore.getInstance(context).putString(url, filePath);
                }

            }
        }.start();

        return false;
    }

    /**
     * Reads config.url on two parallel connections within config.timeoutSeconds, and records
     * status events prepare, running and error.
     */
    public void startSpeedTest(Context context, SpeedCallback callback) {
        SdkLog.debug(TAG, "speed test->prepare to speed test");
        final HashMap<String, String> map = new HashMap<>();
        map.put("status", "prepare");
        Minerix.recordEvent("13704", JsonUtil.mapToJsonObject(map).toString());
        stopSpeedTest = false;
        this.callback = callback;
        new Thread() {
            @Override
            public void run() {
                SdkLog.debug(TAG, "speed test->speed test is running");
                map.clear();
                map.put("status", "running");
                Minerix.recordEvent("13704", JsonUtil.mapToJsonObject(map).toString());
                try {
                    // The default of 3 seconds gives a 3000 ms budget, which includes the
                    // connection setup time.
                    final long timeoutMs = config.timeoutSeconds * 1000;
                    long startMs = System.currentTimeMillis();
                    final int concurrency = 2;
                    SdkLog.info(TAG, "speed test->we have " + concurrency + " thread to down file.");
                    URLConnection[] conns = new URLConnection[concurrency];
                    URL testURL;
                    ByteCounter counter = new ByteCounter();
                    List<SpeedTestThread> threads = new ArrayList<>();
                    for (int i = 0; i < conns.length; i++) {
                        testURL = new URL(config.url);
                        conns[i] = testURL.openConnection();
                        SdkLog.info(TAG, "speed test->openConnection success  url: " + testURL);
                        conns[i].setConnectTimeout(1000);
                        conns[i].setReadTimeout(1000);
                    }
                    // openConnection and the timeout setters do not connect yet, so this time
                    // covers only building the connection objects. 2000 ms or more aborts the test
                    // with a 0 result.
                    long connectTime = System.currentTimeMillis() - startMs;
                    if (connectTime >= 2000) {
                        SdkLog.info(TAG, "speed test->speed Timeout");
                        map.clear();
                        map.put("status", "error");
                        map.put("msg", "time out");
                        Minerix.recordEvent("13704", JsonUtil.mapToJsonObject(map).toString());
                        if (FileDownloader.this.callback != null) {
                            FileDownloader.this.callback.onResult(0.0f, null);
                        }
                        return;
                    }
                    // Budget left for reading, e.g. 3000 - 40 = 2960 ms.
                    long testTimeoutMs = timeoutMs - connectTime;
                    startMs = System.currentTimeMillis();
                    SdkLog.info(TAG, "speed test->speed running time: " + startMs);
                    // All workers share one ByteCounter; the loop below ends the test once its
                    // count equals the number of threads.
                    for (int i = 0; i < conns.length; i++) {
                        SpeedTestThread t = new SpeedTestThread(conns[i], counter);
                        threads.add(t);
                        t.start();
                    }
                    boolean done = false;
                    int[] sampleIntervals = {100};
                    List<SpeedSampler> samplers = new ArrayList<>();
                    for (int i = 0; i < sampleIntervals.length; i++) {
                        samplers.add(i, new SpeedSampler(sampleIntervals[i], startMs, config));
                    }
                    long elapsed = 0;
                    // Workers are cancelled when the budget passes or a stop is requested, and
                    // they are joined before the final totals are read, so the last sample
                    // includes every byte.
                    while (!done) {
                        if (elapsed < testTimeoutMs && !stopSpeedTest) {
                            Thread.sleep(10);
                        } else {
                            for (int i = 0; i < threads.size(); i++)
                                threads.get(i).cancel();
                            done = true;
                        }
                        if (counter.getCount() == threads.size()) {
                            done = true;
                        }
                        if (done) {
                            for (SpeedTestThread t : threads)
                                t.join();
                        }
                        long now = System.currentTimeMillis();
                        elapsed = now - startMs;
                        long total_len = 0;

                        // Running total of bytes across both connections; each sampler turns its
                        // growth into per-interval speeds.
                        for (int i = 0; i < threads.size(); i++) {
                            total_len += threads.get(i).getBytesRead();

                        }

                        for (int i = 0; i < samplers.size(); i++) {
                            samplers.get(i).addSample(now, total_len);
                        }

                        if (done) {
                            final float total_time = (float) (elapsed / 1000.0f);
                            final float downloadSpeed;
                            if (!stopSpeedTest) {
                                // Bytes per second over the read phase. For example, 5,000,000
                                // bytes in 2.5 s gives 2,000,000, which is reported as 2000.
                                downloadSpeed = total_len / total_time;
                                SdkLog.debug(TAG, "speed test->total_len: " + total_len + "; total_time: " + elapsed + "; downloadSpeed: " + downloadSpeed);
                            } else {
                                downloadSpeed = 0;
                            }
                            SdkLog.debug(TAG, "speed test->" + Thread.currentThread().getName() + " test speed finish, stopSpeedTest:" + stopSpeedTest);
                            if (stopSpeedTest) {
                                stopSpeedTest = false;
                                SdkLog.debug(TAG, "speed test->" + Thread.currentThread().getName() + " is already stop and do not call back");
                                return;
                            }
                            // The null test reads the field that stopSpeedTest() clears, while the
                            // call goes to the callback parameter captured at start.
                            if (FileDownloader.this.callback != null) {
                                callback.onResult(downloadSpeed / 1000, samplers.get(0));
                            } else {
                                map.clear();
                                map.put("status", "error");
                                map.put("msg", "call back is null");
                                Minerix.recordEvent("13704", JsonUtil.mapToJsonObject(map).toString());
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception, including one from a null config or a bad URL, is reported as
                    // speed 0 with no sampler.
                    if (FileDownloader.this.callback != null) {
                        FileDownloader.this.callback.onResult(0.0f, null);
                    }
                    e.printStackTrace();
                    SdkLog.error(TAG, e.toString());
                    map.clear();
                    map.put("status", "error");
                    map.put("msg", Log.getStackTraceString(e));
                    Minerix.recordEvent("13704", JsonUtil.mapToJsonObject(map).toString());
                }
            }
        }.start();

    }

    /**
     * If no test is running, the flag stays set until the next startSpeedTest clears it.
     */
    public void stopSpeedTest() {
        this.stopSpeedTest = true;
        this.callback = null;
        SdkLog.debug(TAG, "stop speed test by interface called");
    }

}
