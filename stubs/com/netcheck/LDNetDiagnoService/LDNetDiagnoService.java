// Stand-in for the net-diagnosis library's diagnosis task (the library is not served by any registry): DNS lookup, TCP connect and ping of one domain.
package com.netcheck.LDNetDiagnoService;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.netdiag.NetDiagCallback;

/**
 * Diagnoses the network path to one domain on a background thread: the caller's identity, the
 * local addresses, a DNS lookup, an optional TCP connect test and a ping. Each line goes to
 * onDiagnosisUpdated as it is produced; the whole log and its lines go to onDiagnosisFinished.
 * With a positive max time (seconds), the steps left once it has passed are skipped.
 */
public class LDNetDiagnoService extends AsyncTask<String, String, String> {

    public static final int CONNECT_PORT = 80;
    public static final int CONNECT_TIMES = 3;
    public static final int CONNECT_TIMEOUT_MS = 3000;
    public static final int PING_COUNT = 4;
    public static final int PING_PACKET_SIZE = 56;

    public final Context context;
    public final String appCode;
    public final String appVersion;
    public final String userId;
    public final String deviceId;
    public final String domain;
    public final String carrierName;
    public final String isoCountryCode;
    public final String mobileCountryCode;
    public final String mobileNetCode;
    public final NetDiagCallback listener;

    public boolean connectTestEnabled;
    public int maxTimeSeconds;
    public long startTime;
    public final StringBuilder log = new StringBuilder();
    public final List<String> netTexts = Collections.synchronizedList(new ArrayList<String>());

    public LDNetDiagnoService(Context context, String appCode, String appVersion, String userId, String deviceId,
                              String domain, String carrierName, String isoCountryCode, String mobileCountryCode,
                              String mobileNetCode, NetDiagCallback listener) {
        this.context = context;
        this.appCode = appCode;
        this.appVersion = appVersion;
        this.userId = userId;
        this.deviceId = deviceId;
        this.domain = domain;
        this.carrierName = carrierName;
        this.isoCountryCode = isoCountryCode;
        this.mobileCountryCode = mobileCountryCode;
        this.mobileNetCode = mobileNetCode;
        this.listener = listener;
    }

    public void setConnectTestEnabled(boolean enabled) {
        this.connectTestEnabled = enabled;
    }

    public void setMaxTime(int seconds) {
        this.maxTimeSeconds = seconds;
    }

    public void startDiagnosis() {
        execute();
    }

    public boolean isRunning() {
        return getStatus() == Status.RUNNING && !isCancelled();
    }

    public void stopDiagnosis() {
        cancel(true);
    }

    @Override
    protected String doInBackground(String... params) {
        startTime = System.currentTimeMillis();
        record("Start diagnosis: " + domain);
        record("App: " + appCode + " " + appVersion + ", user: " + userId + ", device: " + deviceId);
        record("Carrier: " + carrierName + ", ISO country: " + isoCountryCode + ", MCC: " + mobileCountryCode + ", MNC: " + mobileNetCode);
        record("Local addresses: " + localAddresses());

        if (outOfTime()) {
            return finish();
        }
        long dnsStart = System.currentTimeMillis();
        InetAddress[] addresses;
        try {
            addresses = InetAddress.getAllByName(domain);
        } catch (UnknownHostException e) {
            record("DNS lookup of " + domain + " failed (" + (System.currentTimeMillis() - dnsStart) + " ms): " + e.getMessage());
            return finish();
        }
        StringBuilder ips = new StringBuilder();
        for (InetAddress address : addresses) {
            if (ips.length() > 0) {
                ips.append(",");
            }
            ips.append(address.getHostAddress());
        }
        record("DNS lookup of " + domain + " (" + (System.currentTimeMillis() - dnsStart) + " ms): " + ips);

        if (connectTestEnabled) {
            for (InetAddress address : addresses) {
                if (outOfTime()) {
                    return finish();
                }
                connectTest(address);
            }
        }

        if (outOfTime()) {
            return finish();
        }
        record("Ping " + domain + ":");
        record(LDNetPing.ping(domain, PING_COUNT, PING_PACKET_SIZE, this));
        return finish();
    }

    @Override
    protected void onProgressUpdate(String... values) {
        if (listener != null && values != null && values.length > 0) {
            listener.onDiagnosisUpdated(values[0]);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (listener != null) {
            listener.onDiagnosisFinished(result, new ArrayList<String>(netTexts));
        }
    }

    public final void connectTest(InetAddress address) {
        String ip = address.getHostAddress();
        int ok = 0;
        long total = 0;
        for (int i = 0; i < CONNECT_TIMES && !isCancelled(); i++) {
            long start = System.currentTimeMillis();
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(address, CONNECT_PORT), CONNECT_TIMEOUT_MS);
                long ms = System.currentTimeMillis() - start;
                ok++;
                total += ms;
                record(String.format(Locale.US, "Connect to %s:%d #%d: %d ms", ip, CONNECT_PORT, i + 1, ms));
            } catch (ConnectException e) {
                record(String.format(Locale.US, "Connect to %s:%d #%d: refused (%d ms)", ip, CONNECT_PORT, i + 1, System.currentTimeMillis() - start));
            } catch (IOException e) {
                record(String.format(Locale.US, "Connect to %s:%d #%d: failed, %s", ip, CONNECT_PORT, i + 1, e.getMessage()));
            } finally {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }
        record(String.format(Locale.US, "Connect to %s: %d of %d succeeded%s", ip, ok, CONNECT_TIMES, ok > 0 ? ", average " + (total / ok) + " ms" : ""));
    }

    public final boolean outOfTime() {
        if (isCancelled()) {
            return true;
        }
        if (maxTimeSeconds > 0 && System.currentTimeMillis() - startTime > maxTimeSeconds * 1000L) {
            record("Diagnosis stopped: max time of " + maxTimeSeconds + " s reached");
            return true;
        }
        return false;
    }

    public final String localAddresses() {
        StringBuilder out = new StringBuilder();
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    if (out.length() > 0) {
                        out.append(",");
                    }
                    out.append(nif.getName()).append("=").append(address.getHostAddress());
                }
            }
        } catch (Exception e) {
            return "unknown (" + e.getMessage() + ")";
        }
        return out.length() == 0 ? "none" : out.toString();
    }

    public final void record(String line) {
        log.append(line).append("\n");
        netTexts.add(line);
        publishProgress(line);
    }

    public final String finish() {
        record("Diagnosis finished in " + (System.currentTimeMillis() - startTime) + " ms");
        return log.toString();
    }
}
