package app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.zallenor.Logging;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.Inflater;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.media.ContextUtils2;

@RunWith(RobolectricTestRunner.class)
public class LogTest {
    private Context context;
    private WebrtcLogHelper helper;

    @Before
    public void start() {
        context = RuntimeEnvironment.getApplication();
        ContextUtils2.initialize(context);
    }

    /** Logger and its writer settings are process-wide. */
    @After
    public void stop() {
        Logging.deleteInjectedLoggable();
        if (helper != null) {
            helper.stop();
        }
        Logger.instance = null;
        Logger.level = Logger.LEVEL_WARN;
        LogAdapter.bufferSize = LogAdapter.DEFAULT_BUFFER_SIZE;
        LogAdapter.flushInterval = LogAdapter.DEFAULT_FLUSH_INTERVAL;
        MemoryLogSink.uploader = null;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    public void rtcLogGoesToTheFileSinkWhichRotatesPastTheSizeLimitAndKeepsTenFiles() throws Exception {
        File dir = context.getFilesDir();
        long now = System.currentTimeMillis();
        for (int i = 0; i <= 10; i++) {
            File old = new File(dir, "hmrtc_log_old" + i);
            try (RandomAccessFile file = new RandomAccessFile(old, "rw")) {
                file.setLength(i == 10 ? FileLogSink.MAX_FILE_BYTES - 10 : 100);
            }
            old.setLastModified(now - (11 - i) * 60000L);
        }
        File full = new File(dir, "hmrtc_log_old10");

        // As the RTC adapter joins it: a helper on files/hmrtc_log, injected into Logging.
        helper = new WebrtcLogHelper(new File(dir, "hmrtc_log").getPath());
        Logging.injectLoggable(helper, helper.getLogLevel());
        Thread.sleep(100); // a wake-up sent before the writer thread waits is lost until its 5 s flush
        Logging.w("RtcTag", "first line after rotation, long enough to wake the writer");

        await(() -> dir.list((d, name) -> name.matches("hmrtc_log_\\d{10}")).length == 1);
        File fresh = dir.listFiles((d, name) -> name.matches("hmrtc_log_\\d{10}"))[0];
        await(() -> read(fresh).contains("RtcTag  first line after rotation, long enough to wake the writer"));
        assertTrue(read(fresh).contains("WAR "));
        assertTrue(full.length() > FileLogSink.MAX_FILE_BYTES);
        assertFalse(new File(dir, "hmrtc_log_old0").exists());
        assertEquals(11, dir.list((d, name) -> name.startsWith("hmrtc_log")).length);
    }

    @Test
    public void memorySinkCompressesEachFlushAndHandsTheArchiveToTheUploader() throws Exception {
        List<byte[]> uploads = new CopyOnWriteArrayList<>();
        helper = new WebrtcLogHelper(new WebrtcLogHelper.LogConfig(WebrtcLogHelper.DEFAULT_UPLOAD_CONFIG),
                context.getFilesDir().getPath(), null);
        helper.setUploader(archive -> uploads.add(archive));
        Logging.injectLoggable(helper, helper.getLogLevel());
        char[] big = new char[32768];
        Arrays.fill(big, 'x');
        Logging.e("RtcTag", "tail " + new String(big));

        MemoryLogSink sink = helper.memorySink;
        await(() -> sink.archiveHeader != null && sink.archiveHeader.contains("RtcTag  tail xxx"));
        assertTrue(sink.archiveHeader.startsWith("Archive Index: 1\n"));
        assertTrue(sink.archiveHeader.contains("ERR "));

        // Each archive is compressed (JNILogCompress) and handed to the uploader.
        await(() -> !uploads.isEmpty());
        Inflater inflater = new Inflater();
        inflater.setInput(uploads.get(0));
        byte[] text = new byte[64 * 1024];
        String archive = new String(text, 0, inflater.inflate(text), StandardCharsets.UTF_8);
        assertTrue(archive.startsWith("Archive Index: 1\n"));
        assertTrue(archive.contains("RtcTag  tail xxx"));
    }
}
