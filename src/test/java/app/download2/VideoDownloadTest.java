package app.download2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Environment;
import android.text.TextUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import app.callback.RenderListCallback;
import app.callback.RenderViewCallback;
import app.callback.StatusRenderListener;
import app.cloud.CloudFile;
import app.cloud2.VolleyManager;
import app.cloud2.WebSocketManager;
import app.cloud2.WsMessageSenderHolder;
import app.download3.DownloadTask;
import app.util.FileUtil;
import download.CloudFileTask;
import download.InnerCloudFile;
import fileserver.CloudSockets;
import fileserver.FileServer;
import fileserver.Wait;
import model.enums.DownloadMode;
import model.enums.Protocol;

@RunWith(RobolectricTestRunner.class)
public class VideoDownloadTest {
    private static final String CID = "c1";
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private FileServer http;
    private CloudSockets sockets;
    private WebSocketManager manager;
    private DownloadController controller;
    private File dest;
    private final Map<String, ByteArrayOutputStream> gallery = new HashMap<>();

    @Before
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        if (TextUtils.isEmpty(FileUtil.storagePath)) {
            FileUtil.storagePath = FileUtil.getDefaultStorageDir(context) + File.separator;
        }
        ShadowStatFs.registerStats(context.getExternalFilesDir(null), 100000, 100000, 100000);
        // the gallery copies land in memory; a stream the content resolver opens on a file can't be closed on this JVM
        for (Uri uri : Arrays.asList(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
            for (int id = 1; id <= 9; id++) {
                ByteArrayOutputStream copy = new ByteArrayOutputStream();
                gallery.put(uri + "/" + id, copy);
                shadowOf(context.getContentResolver()).registerOutputStream(Uri.parse(uri + "/" + id), copy);
            }
        }
        delete(new File(InnerCloudFile.TEMP_DIR));
        dest = new File(context.getFilesDir(), "videos");
        delete(dest);
        http = new FileServer();
        sockets = new CloudSockets();
        http.onKeepAlive = () -> sockets.pushKeepAlive(true);
        WsMessageSenderHolder session = new WsMessageSenderHolder(context);
        session.saas().setString(http.url("/saas"));
        manager = new WebSocketManager(context);
        manager.registerCallback(sockets.url("/access"), null);
        manager.registerByteListener(sockets.url("/ws-server"), null);
        Wait.until(() -> manager.isConnected2(WebSocketManager.ConnectionType.TYPE_ACCESS)
                && manager.isConnected2(WebSocketManager.ConnectionType.TYPE_INSTANCE_WS_SERVER));
        controller = new DownloadController(context);
        controller.setCid(CID);
        controller.setRequest(session);
        controller.setWebSocketManager(manager);
        controller.setDownloadUrl(http.url("/files/"));
    }

    @After
    public void stop() throws Exception {
        ((DownloadManager) controller.delegate).handlerThread.quit();
        manager.disconnect();
        http.close();
        sockets.stop(1000);
        if (DownloadTask.client != null) {
            ((VolleyManager) DownloadTask.client).requestQueue.stop();
            DownloadTask.client = null;
        }
    }

    @Test
    public void downloadsTheBatchIntoItsFolderAndResumesACutFileFromItsOffset() throws Exception {
        byte[] a = serve("a.mp4", 20000);
        byte[] b = serve("b.mp4", 30000);
        byte[] c = serve("c.jpg", 7000);
        http.cuts.put("/files/v/b.mp4", 15000);
        controller.startDownload(Arrays.asList(file("a.mp4", a), file("b.mp4", b), file("c.jpg", c)), DownloadMode.NORMAL, listener);
        Wait.until(() -> events.contains("finished NORMAL"));

        assertArrayEquals(a, Files.readAllBytes(new File(dest, "a.mp4").toPath()));
        assertArrayEquals(b, Files.readAllBytes(new File(dest, "b.mp4").toPath()));
        assertArrayEquals(c, Files.readAllBytes(new File(dest, "c.jpg").toPath()));
        assertEquals(Arrays.asList("complete a.mp4", "complete b.mp4", "complete c.jpg"), only("complete"));
        List<String> inserts = new ArrayList<>();
        shadowOf(context.getContentResolver()).getInsertStatements().forEach(i -> inserts.add(i.getUri() + " " + i.getContentValues().getAsString(MediaStore.MediaColumns.MIME_TYPE)));
        assertEquals(Arrays.asList(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + " video/mp4", MediaStore.Video.Media.EXTERNAL_CONTENT_URI + " video/mp4",
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI + " image/jpeg"), inserts);
        assertArrayEquals(b, gallery.get(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/2").toByteArray());
        assertArrayEquals(c, gallery.get(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/3").toByteArray());
        // 15000 bytes on disk resume from 15000 rounded down to 6 KiB
        assertEquals(Arrays.asList("GET /files/v/b.mp4 bytes=0-", "GET /files/v/b.mp4 bytes=12288-"), gets("b.mp4"));
    }

    @Test
    public void cancelsAQueuedFileAndTheDownloadingOneAndGoesOn() throws Exception {
        byte[] a = serve("a.mp4", 20000);
        byte[] b = serve("b.mp4", 9000);
        byte[] c = serve("c.mp4", 9000);
        http.holds.put("/files/v/a.mp4", 7000);
        CloudFile fileA = file("a.mp4", a);
        CloudFile fileC = file("c.mp4", c);
        controller.startDownload(Arrays.asList(fileA, file("b.mp4", b), fileC), DownloadMode.NORMAL, listener);
        Wait.until(() -> events.contains("progress a.mp4 7000"));
        List<String> cancelled = new CopyOnWriteArrayList<>();
        RenderViewCallback cancel = new RenderViewCallback() {
            @Override
            public void onRenderViews(List<CloudFile> files) {
                files.forEach(f -> cancelled.add(f.getName()));
            }

            @Override
            public void onRenderViewError(CloudFile file, int code, String error) {
                cancelled.add("error " + code);
            }
        };
        controller.cancelDownload(fileC, cancel);
        Wait.until(() -> cancelled.size() == 1);
        controller.cancelDownload(fileA, cancel);
        Wait.until(() -> cancelled.size() == 2);
        http.release();
        Wait.until(() -> events.contains("finished NORMAL"));

        assertEquals(Arrays.asList("c.mp4", "a.mp4"), cancelled);
        assertEquals(Arrays.asList("complete b.mp4"), only("complete"));
        assertEquals(Arrays.asList("b.mp4"), Arrays.asList(dest.list()));
    }

    @Test
    public void hangsUpHandsTheTaskOverAndContinuesFromTheSavedOffset() throws Exception {
        byte[] a = serve("a.mp4", 20000);
        byte[] b = serve("b.mp4", 9000);
        http.holds.put("/files/v/a.mp4", 14000);
        controller.startDownload(Arrays.asList(file("a.mp4", a), file("b.mp4", b)), DownloadMode.NORMAL, listener);
        Wait.until(() -> events.contains("progress a.mp4 14000"));
        controller.hangUpTask();
        List<CloudFileTask> handed = new CopyOnWriteArrayList<>();
        controller.onTransferData(handed::add);
        Wait.until(() -> !handed.isEmpty());
        http.release();

        assertEquals(CID, handed.get(0).cid);
        assertEquals(Arrays.asList("a.mp4", "b.mp4"), handed.get(0).files.stream().map(CloudFile::getName).sorted().collect(Collectors.toList()));
        Wait.until(() -> http.requests.contains("POST 305"));
        assertTrue(controller.continueTask());
        Wait.until(() -> events.contains("finished NORMAL"));
        assertArrayEquals(a, Files.readAllBytes(new File(dest, "a.mp4").toPath()));
        assertArrayEquals(b, Files.readAllBytes(new File(dest, "b.mp4").toPath()));
        assertEquals(Arrays.asList("GET /files/v/a.mp4 bytes=0-", "GET /files/v/a.mp4 bytes=12288-"), gets("a.mp4"));
    }

    @Test
    public void scanReportsThisCidsUnfinishedFilesAndRemovesOtherCidsFolders() throws Exception {
        File other = new File(InnerCloudFile.TEMP_DIR + "c0");
        assertTrue(new File(other, "1.tmp").mkdirs());
        byte[] a = serve("a.mp4", 20000);
        http.holds.put("/files/v/a.mp4", 7000);
        controller.startDownload(Arrays.asList(file("a.mp4", a)), DownloadMode.NORMAL, listener);
        Wait.until(() -> events.contains("progress a.mp4 7000"));
        controller.hangUpTask();
        Wait.until(() -> !controller.isRunning());
        http.release();
        List<String> found = new CopyOnWriteArrayList<>();
        controller.scanFiles(CID, new StatusRenderListener() {
            @Override
            public void onStatus(int status, String message) {
                found.add("error " + status);
            }

            @Override
            public void onRenderViews(List<CloudFile> files) {
                files.forEach(f -> found.add(f.getCloudPath() + "/" + f.getName() + " " + f.getSize()));
            }
        });
        Wait.until(() -> !found.isEmpty());

        assertEquals(Arrays.asList("v/a.mp4 20000"), found);
        assertFalse(other.exists());
        assertTrue(new File(InnerCloudFile.TEMP_DIR + CID).exists());
    }

    @Test
    public void queryListsTheCloudFilesAndTimesOutWithoutAnAnswer() {
        sockets.fileList = "[{\"name\":\"a.mp4\",\"path\":\"v\",\"size\":20000,\"duration\":12.5,\"type\":\"video\"}]";
        List<String> answers = new CopyOnWriteArrayList<>();
        RenderListCallback callback = new RenderListCallback() {
            @Override
            public void onRenderViews(List<CloudFile> files) {
                files.forEach(f -> answers.add(f.getCloudPath() + "/" + f.getName() + " " + f.getSize() + " " + f.getVideoDuration() + " " + f.getFileType()));
            }

            @Override
            public void onStatus(int status, String message) {
                answers.add(status + " " + message);
            }
        };
        controller.queryCloudFiles(callback);
        Wait.until(() -> !answers.isEmpty());
        sockets.fileList = null;
        controller.queryCloudFiles(callback);
        Wait.until(10, () -> answers.size() == 2);

        assertEquals(Arrays.asList("v/a.mp4 20000 12.5 video", "1004 Query time out"), answers);
    }

    @Test
    public void aFailingFileIsTriedFourTimesThenReportedAndTheTaskGoesOn() throws Exception {
        byte[] typed = serve("typed.mp4", 7000);
        http.types.put("/files/v/typed.mp4", "text/html");
        byte[] sized = serve("sized.mp4", 7000);
        http.totals.put("/files/v/sized.mp4", 6999L);
        byte[] ok = serve("ok.mp4", 7000);
        CloudFile missing = file("missing.mp4", ok);
        controller.startDownload(Arrays.asList(missing, file("typed.mp4", typed), file("sized.mp4", sized), file("ok.mp4", ok)),
                DownloadMode.NORMAL, listener);
        Wait.until(10, () -> events.contains("finished NORMAL"));

        assertEquals(Arrays.asList("error missing.mp4 1006", "error typed.mp4 1006", "error sized.mp4 1006"), only("error"));
        assertEquals(Arrays.asList("complete ok.mp4"), only("complete"));
        for (String name : Arrays.asList("missing.mp4", "typed.mp4", "sized.mp4")) {
            assertEquals(name, 4, gets(name).size());
        }
        assertEquals(Arrays.asList("ok.mp4"), Arrays.asList(dest.list()));
    }

    @Test
    public void aStalledTransferAndARefusedKeepAliveFailTheirFileAndTheTaskGoesOn() throws Exception {
        byte[] a = serve("a.mp4", 20000);
        byte[] b = serve("b.mp4", 9000);
        byte[] c = serve("c.mp4", 9000);
        http.holds.put("/files/v/a.mp4", 7000);
        AtomicInteger keepAlives = new AtomicInteger();
        // the keep-alives for b, the second to the fourth, are refused
        http.onKeepAlive = () -> sockets.pushKeepAlive(keepAlives.incrementAndGet() < 2 || keepAlives.get() > 4);
        controller.startDownload(Arrays.asList(file("a.mp4", a), file("b.mp4", b), file("c.mp4", c)), DownloadMode.NORMAL, listener);
        Wait.until(10, () -> events.contains("finished NORMAL"));
        http.release();

        assertEquals(Arrays.asList("error a.mp4 1004", "error b.mp4 1004"), only("error"));
        assertEquals(Arrays.asList("complete c.mp4"), only("complete"));
        assertEquals(5, keepAlives.get());
        assertEquals(Arrays.asList("GET /files/v/c.mp4 bytes=0-"), gets("c.mp4"));
        assertTrue(gets("b.mp4").isEmpty());
    }

    @Test
    public void aTaskIsRefusedWithoutTheAccessSocketOrWithoutRoom() throws Exception {
        byte[] a = serve("a.mp4", 20000);
        manager.stopHeartbeat();
        controller.startDownload(Arrays.asList(file("a.mp4", a)), DownloadMode.NORMAL, listener);
        Wait.until(10, () -> events.contains("task error 1001 web-socket is not ready"));
        manager.registerCallback(sockets.url("/access"), null);
        Wait.until(() -> manager.isConnected2(WebSocketManager.ConnectionType.TYPE_ACCESS));
        // 20 MiB and twice the file must stay free
        ShadowStatFs.registerStats(context.getExternalFilesDir(null), 5129, 5129, 5129);
        controller.startDownload(Arrays.asList(file("a.mp4", a)), DownloadMode.NORMAL, listener);
        Wait.until(() -> events.contains("task error 1005 Not enough external storage"));

        assertTrue(http.requests.isEmpty());
        assertFalse(controller.isRunning());
    }

    @Test
    public void aTaskWhoseMapFileCannotBeMadeEndsAndCanStartAgain() throws Exception {
        byte[] a = serve("a.mp4", 9000);
        // a plain file where the cid's temp folder goes
        File cidDir = new File(InnerCloudFile.TEMP_DIR + CID);
        cidDir.getParentFile().mkdirs();
        assertTrue(cidDir.createNewFile());
        controller.startDownload(Arrays.asList(file("a.mp4", a)), DownloadMode.NORMAL, listener);
        Wait.until(() -> events.contains("task error 1003 IO exception") && !controller.isRunning());
        assertTrue(cidDir.delete());
        controller.startDownload(Arrays.asList(file("a.mp4", a)), DownloadMode.NORMAL, listener);
        Wait.until(() -> events.contains("finished NORMAL"));

        assertEquals(Arrays.asList("complete a.mp4"), only("complete"));
    }

    private byte[] serve(String name, int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (i * 31 + name.charAt(0));
        }
        http.files.put("/files/v/" + name, bytes);
        return bytes;
    }

    private CloudFile file(String name, byte[] bytes) {
        CloudFile file = new CloudFile();
        file.setName(name);
        file.setCloudPath("v");
        file.setSize(bytes.length);
        file.setPath(dest.getPath());
        file.setCloudFileAction(Protocol.HTTP);
        return file;
    }

    private List<String> gets(String name) {
        return http.requests.stream().filter(r -> r.startsWith("GET /files/v/" + name + " ")).collect(Collectors.toList());
    }

    private List<String> only(String kind) {
        return events.stream().filter(e -> e.startsWith(kind + " ")).collect(Collectors.toList());
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    private final DownloadListener listener = new DownloadListener() {
        @Override
        public void onAlreadyRunning() {
            events.add("already running");
        }

        @Override
        public void onStarted(DownloadMode mode) {
        }

        @Override
        public void onFileStart(CloudFile file) {
        }

        @Override
        public void onProgress(CloudFile file, long length, long total) {
            events.add("progress " + file.getName() + " " + length);
        }

        @Override
        public void onFileError(CloudFile file, int code, String message) {
            events.add("error " + file.getName() + " " + code);
        }

        @Override
        public void onFileComplete(CloudFile file) {
            events.add("complete " + file.getName());
        }

        @Override
        public void onStart(DownloadMode mode) {
        }

        @Override
        public void onError(DownloadMode mode, int code, String message) {
            events.add("task error " + code + " " + message);
        }

        @Override
        public void onFileCancel(CloudFile file) {
        }

        @Override
        public void onMessage(String message) {
        }

        @Override
        public void onFinished(DownloadMode mode) {
            events.add("finished " + mode);
        }
    };
}
