// Stand-in for the cloud instance's HTTP file server (ranged GETs answered with 206) and, in a small way, the SaaS download keep-alive actions 304 and 305.
package fileserver;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One HTTP/1.1 server on 127.0.0.1, one request per connection, header names written exactly as
 * given. A GET of a path in files with "Range: bytes=N-" gets 206, Content-Type (types, else
 * application/octet-stream) and "Content-Range: bytes N-(size-1)/size" (size from totals, else the
 * file's length); without a Range the whole file comes with 200, and an unknown path gets 404.
 * cuts and holds act once on a path's next answer: a cut closes the connection after that many
 * body bytes, a hold sends that many and then waits for release() before closing. A POST is a SaaS
 * action: its actId is recorded and it is answered {"code":0,"data":"{}"}; onKeepAlive runs after
 * each action 304. requests lists "GET path range" and "POST actId" in order.
 */
public class FileServer implements Closeable {
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final Map<String, String> types = new ConcurrentHashMap<>();
    public final Map<String, Long> totals = new ConcurrentHashMap<>();
    public final Map<String, Integer> cuts = new ConcurrentHashMap<>();
    public final Map<String, Integer> holds = new ConcurrentHashMap<>();
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public volatile Runnable onKeepAlive;
    private volatile CountDownLatch held = new CountDownLatch(1);
    private final ServerSocket server;

    public FileServer() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    Thread worker = new Thread(() -> serve(socket), "file-server-connection");
                    worker.setDaemon(true);
                    worker.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "file-server");
        accept.setDaemon(true);
        accept.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getLocalPort() + path;
    }

    /** Lets every held answer end: its connection is closed without the rest of the body. */
    public void release() {
        CountDownLatch latch = held;
        held = new CountDownLatch(1);
        latch.countDown();
    }

    @Override
    public void close() throws IOException {
        release();
        server.close();
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            String head = readHead(in);
            String[] lines = head.split("\r\n");
            String[] request = lines[0].split(" ");
            String range = null;
            int length = 0;
            for (int i = 1; i < lines.length; i++) {
                int colon = lines[i].indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String name = lines[i].substring(0, colon).trim();
                String value = lines[i].substring(colon + 1).trim();
                if (name.equalsIgnoreCase("Range")) {
                    range = value;
                } else if (name.equalsIgnoreCase("Content-Length")) {
                    length = Integer.parseInt(value);
                }
            }
            OutputStream out = s.getOutputStream();
            if ("POST".equals(request[0])) {
                byte[] body = new byte[length];
                for (int read = 0; read < length; ) {
                    int n = in.read(body, read, length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
                Matcher matcher = Pattern.compile("\"actId\"\\s*:\\s*(\\d+)").matcher(new String(body, StandardCharsets.UTF_8));
                String actId = matcher.find() ? matcher.group(1) : "";
                requests.add("POST " + actId);
                answer(out, "200 OK", "Content-Type: application/json\r\n", "{\"code\":0,\"msg\":\"\",\"data\":\"{}\"}".getBytes(StandardCharsets.UTF_8), -1);
                Runnable keepAlive = onKeepAlive;
                if ("304".equals(actId) && keepAlive != null) {
                    keepAlive.run();
                }
                return;
            }
            String path = request[1];
            requests.add("GET " + path + " " + range);
            byte[] file = files.get(path);
            if (file == null) {
                answer(out, "404 Not Found", "", new byte[0], -1);
                return;
            }
            String type = "Content-Type: " + types.getOrDefault(path, "application/octet-stream") + "\r\n";
            if (range == null) {
                answer(out, "200 OK", type, file, -1);
                return;
            }
            int from = Integer.parseInt(range.replace("bytes=", "").split("-")[0]);
            long total = totals.getOrDefault(path, (long) file.length);
            byte[] part = java.util.Arrays.copyOfRange(file, Math.min(from, file.length), file.length);
            Integer cut = cuts.remove(path);
            Integer hold = cut == null ? holds.remove(path) : null;
            int limit = cut != null ? cut : hold != null ? hold : -1;
            answer(out, "206 Partial Content", type + "Content-Range: bytes " + from + "-" + (total - 1) + "/" + total + "\r\n", part, limit);
            if (hold != null) {
                held.await(30, TimeUnit.SECONDS);
            }
        } catch (IOException | RuntimeException e) {
            // the client went away
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** With a limit of 0 or more only that many body bytes go out, and no Content-Length. */
    private static void answer(OutputStream out, String status, String headers, byte[] body, int limit) throws IOException {
        String length = limit < 0 ? "Content-Length: " + body.length + "\r\n" : "";
        out.write(("HTTP/1.1 " + status + "\r\n" + headers + length + "Connection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(body, 0, limit < 0 ? body.length : Math.min(limit, body.length));
        out.flush();
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            head.write(b);
            byte[] bytes = head.toByteArray();
            int n = bytes.length;
            if (n >= 4 && bytes[n - 4] == '\r' && bytes[n - 3] == '\n' && bytes[n - 2] == '\r' && bytes[n - 1] == '\n') {
                break;
            }
        }
        return head.toString("US-ASCII");
    }
}
