// Stand-in for the net-diagnosis library's ping task (the library is not served by any registry): times TCP connects to a host.
package com.netcheck.LDNetDiagnoService;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Locale;

/**
 * Pings a host count times and hands the report to its listener. No raw ICMP socket is open to an
 * app, so each probe is a TCP connect to the host's port (80 unless "host:port" names one); a
 * refused connection still proves the host answered. The report has one line per probe and a
 * summary line with the loss and the min/avg/max round trip.
 */
public class LDNetPing extends AsyncTask<String, Void, String> {

    public static final int DEFAULT_PORT = 80;
    public static final int TIMEOUT_MS = 3000;

    public interface PingListener {
        void onPingFinished(String result);
    }

    public final PingListener listener;
    public final int count;
    public final int packetSize;
    public final String host;

    public LDNetPing(PingListener listener, int count, int packetSize, String host) {
        this.listener = listener;
        this.count = count;
        this.packetSize = packetSize;
        this.host = host;
    }

    /**
     * True from execute until the result is delivered or the task is cancelled.
     */
    public boolean isRunning() {
        return getStatus() == Status.RUNNING && !isCancelled();
    }

    @Override
    protected String doInBackground(String... params) {
        return ping(host, count, packetSize, this);
    }

    @Override
    protected void onPostExecute(String result) {
        if (listener != null) {
            listener.onPingFinished(result);
        }
    }

    /**
     * Runs the probes on the calling thread. task may be null; when it is cancelled, the probes
     * stop early and the summary counts those sent.
     */
    public static String ping(String target, int count, int packetSize, AsyncTask<?, ?, ?> task) {
        StringBuilder out = new StringBuilder();
        String name = target == null ? "" : target.trim();
        int port = DEFAULT_PORT;
        int colon = name.lastIndexOf(':');
        if (colon > 0 && name.indexOf(':') == colon) {
            try {
                port = Integer.parseInt(name.substring(colon + 1));
                name = name.substring(0, colon);
            } catch (NumberFormatException e) {
                // not a port: keep the whole name
            }
        }
        InetAddress address;
        try {
            address = InetAddress.getByName(name);
        } catch (UnknownHostException e) {
            return "ping: unknown host " + name;
        }
        String ip = address.getHostAddress();
        out.append(String.format(Locale.US, "PING %s (%s) port %d: %d data bytes\n", name, ip, port, packetSize));
        int sent = 0;
        int received = 0;
        long min = Long.MAX_VALUE;
        long max = 0;
        long total = 0;
        for (int seq = 0; seq < count; seq++) {
            if (task != null && task.isCancelled()) {
                break;
            }
            sent++;
            long start = System.nanoTime();
            boolean answered;
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(address, port), TIMEOUT_MS);
                answered = true;
            } catch (ConnectException e) {
                answered = true;
            } catch (SocketTimeoutException e) {
                answered = false;
            } catch (IOException e) {
                answered = false;
            } finally {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
            long ms = (System.nanoTime() - start) / 1000000L;
            if (answered) {
                received++;
                min = Math.min(min, ms);
                max = Math.max(max, ms);
                total += ms;
                out.append(String.format(Locale.US, "from %s: seq=%d time=%d ms\n", ip, seq, ms));
            } else {
                out.append(String.format(Locale.US, "from %s: seq=%d timeout\n", ip, seq));
            }
        }
        int loss = sent == 0 ? 0 : (sent - received) * 100 / sent;
        out.append(String.format(Locale.US, "--- %s ping statistics ---\n", name));
        out.append(String.format(Locale.US, "%d packets transmitted, %d received, %d%% packet loss", sent, received, loss));
        if (received > 0) {
            out.append(String.format(Locale.US, "\nrtt min/avg/max = %d/%d/%d ms", min, total / received, max));
        }
        return out.toString();
    }
}
