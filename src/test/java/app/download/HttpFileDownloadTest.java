package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.callback.PeerListener;
import app.cloud.CloudFile;
import app.cloud2.VolleyManager;
import fileserver.FileServer;
import fileserver.Wait;
import model.enums.TransferDirection;

@RunWith(RobolectricTestRunner.class)
public class HttpFileDownloadTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private FileServer http;

    @Before
    public void start() throws Exception {
        http = new FileServer();
        DownloadManager.getInstance().init(context);
    }

    @After
    public void stop() throws Exception {
        http.close();
        ((VolleyManager) DownloadManager.downloader).requestQueue.stop();
        DownloadManager.initialized = false;
    }

    @Test
    public void downloadsOneFileOfAnyTypeToItsPath() throws Exception {
        byte[] bytes = new byte[15000];
        Arrays.fill(bytes, (byte) 7);
        http.files.put("/cover.txt", bytes);
        http.types.put("/cover.txt", "text/plain");
        File target = new File(context.getFilesDir(), "cover.txt");
        CloudFile file = new CloudFile();
        file.setThumbnail(http.url("/cover.txt"));
        file.setPath(target.getPath());
        file.setSize(bytes.length);
        DownloadManager.getInstance().downloadFile(file, new PeerListener() {
            @Override
            public void onPeerMessage(TransferDirection mode, String extra) {
                events.add("message " + extra);
            }

            @Override
            public void onPeerStream(TransferDirection mode, CloudFile renderView) {
                events.add("stream " + mode);
            }

            @Override
            public void onPeerClosed(TransferDirection mode) {
                events.add("closed " + mode);
            }

            @Override
            public void onPeerOpened(TransferDirection mode) {
            }

            @Override
            public void onPeerEvent(TransferDirection mode, String eventType) {
            }
        }, new DownloadManager.DownloadCallback() {
            @Override
            public void onComplete() {
                events.add("complete");
            }

            @Override
            public void onFailure() {
                events.add("failure");
            }
        });
        Wait.until(() -> events.contains("closed DOWNLOAD"));

        assertEquals(Arrays.asList("stream DOWNLOAD", "complete", "closed DOWNLOAD"), events);
        assertArrayEquals(bytes, Files.readAllBytes(target.toPath()));
        assertEquals(Arrays.asList("GET /cover.txt bytes=0-"), http.requests);
    }
}
