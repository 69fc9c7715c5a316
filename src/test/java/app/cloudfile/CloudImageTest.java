package app.cloudfile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import app.cloud.CloudFile;
import app.cloud2.WebSocketClient;
import app.cloud2.WebSocketManager;
import fileserver.CloudSockets;
import fileserver.Wait;
import model.enums.TransferDirection;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CloudImageTest.FileDecoding.class)
public class CloudImageTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private CloudSockets sockets;
    private WebSocketManager manager;
    private File pictures;

    @Before
    public void start() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(context.getExternalFilesDir(null), 100000, 100000, 100000);
        pictures = new File(context.getFilesDir(), "pictures");
        assertTrue(pictures.mkdirs());
        sockets = new CloudSockets();
        manager = new WebSocketManager(context);
        CloudFileManager.getInstance().init(context);
    }

    @After
    public void stop() throws Exception {
        CloudFileManager.release();
        manager.disconnect();
        sockets.stop(1000);
    }

    @Test
    public void uploadsImagesAndDownloadsThemBackCheckingTheirMd5() throws Exception {
        byte[] png = image("a.png", "png");
        byte[] jpg = image("b.jpg", "jpg");
        CloudFileManager.getInstance().uploadFiles(Arrays.asList(local("a.png"), local("b.jpg")), listener);
        Wait.until(() -> events.contains("task complete UPLOAD"));

        assertArrayEquals(png, sockets.images.get("a.png"));
        assertArrayEquals(jpg, sockets.images.get("b.jpg"));
        JSONObject start = sockets.orders.get(0);
        assertEquals("a.png image/png " + png.length + " " + CloudSockets.md5(png) + " ak c1", start.getString("fileName") + " "
                + start.getString("mimeType") + " " + start.getLong("fileSize") + " " + start.getString("md5sum") + " "
                + start.getString("bid") + " " + start.getString("cid"));
        assertEquals(Arrays.asList("completed UPLOAD a.png", "completed UPLOAD b.jpg", "task complete UPLOAD"), events);

        events.clear();
        sockets.images.put("c.png", png);
        sockets.md5s.put("c.png", CloudSockets.md5(jpg));
        File out = new File(context.getFilesDir(), "downloads");
        CloudFileManager.getInstance().downloadFiles(Arrays.asList(cloud("a.png", out), cloud("b.jpg", out), cloud("c.png", out)), listener);
        Wait.until(() -> events.size() == 3);

        assertEquals("completed DOWNLOAD a.png", events.get(0));
        assertEquals("completed DOWNLOAD b.jpg", events.get(1));
        assertTrue(events.get(2), events.get(2).startsWith("task error DOWNLOAD") && events.get(2).contains("md5"));
        assertArrayEquals(png, Files.readAllBytes(new File(out, "CP_a.png").toPath()));
        assertArrayEquals(jpg, Files.readAllBytes(new File(out, "CP_b.jpg").toPath()));
        assertEquals(Arrays.asList("CP_a.png", "CP_b.jpg"), Arrays.stream(out.list()).sorted().collect(Collectors.toList()));
    }

    @Test
    public void refusesFilesOutsideTheAcceptedTypesAndSizes() throws Exception {
        image("c.gif", "gif");
        ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, "small.png"));
        Files.write(new File(pictures, "big.png").toPath(), new byte[10 * 1024 * 1024 + 1]);
        byte[] noise = new byte[4096];
        new Random(1).nextBytes(noise);
        Files.write(new File(pictures, "noise.jpg").toPath(), noise);
        CloudFileManager.getInstance().uploadFiles(Arrays.asList(local("c.gif"), local("small.png"), local("big.png"), local("noise.jpg"),
                local("gone.png")), listener);
        Wait.until(() -> events.size() == 6);

        assertEquals(Arrays.asList("failed c.gif", "failed small.png", "failed big.png", "failed noise.jpg", "failed gone.png"), events.subList(0, 5));
        assertTrue(events.get(5), events.get(5).startsWith("task failed UPLOAD"));
        assertTrue(sockets.orders.isEmpty());
    }

    @Test
    public void anImageTheRelayRefusesStopsTheDownloadTask() {
        File out = new File(context.getFilesDir(), "downloads");
        CloudFileManager.getInstance().downloadFiles(Arrays.asList(cloud("gone.png", out), cloud("a.png", out)), listener);
        Wait.until(() -> !events.isEmpty());

        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("task failed DOWNLOAD") && events.get(0).contains("no such image"));
        assertEquals(1, sockets.orders.size());
        assertFalse(CloudFileManager.getInstance().isWorking(TransferDirection.DOWNLOAD));
    }

    @Test
    public void aDownloadSocketDroppedBeforeTheStartAckReconnectsAndFinishes() throws Exception {
        sockets.images.put("a.png", image("a.png", "png"));
        sockets.acking = false;
        File out = new File(context.getFilesDir(), "downloads");
        CloudFileManager.getInstance().downloadFiles(Arrays.asList(cloud("a.png", out)), listener);
        Wait.until(() -> !sockets.orders.isEmpty());
        sockets.acking = true;
        sockets.getConnections().forEach(socket -> socket.close());
        Wait.until(10, () -> events.size() == 2);

        assertEquals(Arrays.asList("completed DOWNLOAD a.png", "task complete DOWNLOAD"), events);
    }

    @Test
    public void anUnansweredStartOrderIsSentFiveTimesMoreThenTheUploadStops() throws Exception {
        image("a.png", "png");
        sockets.acking = false;
        CloudFileManager.getInstance().uploadFiles(Arrays.asList(local("a.png")), listener);
        Wait.until(10, () -> !events.isEmpty());

        assertTrue(events.get(0), events.get(0).startsWith("task failed UPLOAD") && events.get(0).contains("start order ack is time out"));
        assertEquals(6, sockets.orders.size());
    }

    private byte[] image(String name, String format) throws Exception {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(name.hashCode());
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        File file = new File(pictures, name);
        assertTrue(ImageIO.write(image, format, file));
        return Files.readAllBytes(file.toPath());
    }

    private CloudFile local(String name) {
        CloudFile file = new CloudFile();
        file.setName(name);
        file.setPath(pictures.getPath() + File.separator);
        return file;
    }

    private static CloudFile cloud(String name, File dir) {
        CloudFile file = new CloudFile();
        file.setName(name);
        file.setCloudPath(name);
        file.setPath(dir.getPath());
        return file;
    }

    /** decodeFile reads through decodeStream, as on a device, so the legacy shadow reports the image's type. */
    @Implements(BitmapFactory.class)
    public static class FileDecoding extends ShadowBitmapFactory {
        @Implementation
        protected static Bitmap decodeFile(String pathName, BitmapFactory.Options options) {
            try (InputStream in = new FileInputStream(pathName)) {
                return BitmapFactory.decodeStream(in, null, options);
            } catch (IOException e) {
                return null;
            }
        }
    }

    private final CloudFileListener listener = new CloudFileListener() {
        @Override
        public void onFileFailed(CloudFile file, String errorMsg) {
            events.add("failed " + file.getName());
        }

        @Override
        public void onTaskComplete(TransferDirection direction) {
            events.add("task complete " + direction);
        }

        @Override
        public void onFileCompleted(TransferDirection direction, CloudFile file) {
            events.add("completed " + direction + " " + file.getName());
        }

        @Override
        public void onTaskError(TransferDirection direction, String message) {
            events.add("task error " + direction + " " + message);
        }

        @Override
        public void onTaskFailed(TransferDirection direction, String message, List<CloudFile> files) {
            events.add("task failed " + direction + " " + message);
        }

        @Override
        public void onRetryDecided(boolean retry) {
        }

        @Override
        public String getSocketUrl() {
            return sockets.url("/relay?token=t");
        }

        @Override
        public String getUploadSocketUrl() {
            return sockets.url("/relay?token=t");
        }

        @Override
        public WebSocketClient getSocketClient() {
            return manager;
        }

        @Override
        public String getAccessKey() {
            return "ak";
        }

        @Override
        public String getCid() {
            return "c1";
        }
    };
}
