/*
 * Runs network diagnostics for a host and port on a dedicated background looper thread, and
 * reports each outcome through Minerix.recordEvent and SdkLog. postCheck is the entry point: it
 * checks the static enable flag and the arguments, decides whether the target is an address
 * literal or a hostname, and posts the matching CheckTask to the EventLoop. An IP task pings the
 * address and tries a TCP connect. A host task records its DNS answer, then pings and connects to
 * its first IPv4 and first IPv6 address separately. Tasks run one at a time in post order, and
 * handleMessage warns about any that outlasts the check interval; destroy quits the looper and
 * clears the shared singleton, so the next getInstance starts a fresh thread.
 */
package app.util;

import app.minerix.Minerix;

import android.icu.text.DateFormat;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Locale;
import java.util.concurrent.TimeUnit;


/**
 * 网络连通性检测，包括ping, TCP-ipv4, TCP-ipv6，ping，DNS
 */
public class ConnectivityChecker {
    public static final String TAG = "h";
    public static final int ZERO = 0;
    /**
     * 15 seconds (15000 ms); handleMessage warns about any check that takes strictly longer than
     * this.
     */
    public static final long CHECK_INTERVAL_MS = TimeUnit.SECONDS.toMillis(15);
    /**
     * Upper bound for isReachable, so one ping can block the looper thread for up to 5 s.
     */
    public static final int PING_TIMEOUT_MS = 5 * 1000;
    /**
     * With the ping timeout, an IP check that hits both limits takes at least 15 s, while a host
     * check can run two pings and two connects, about 30 s plus DNS time.
     */
    public static final int TCP_TIMEOUT_MS = 10 * 1000;
    /**
     * Lazily created by getInstance and reset to null by destroy.
     */
    public static ConnectivityChecker instance;

    //需开启检测才进行检测
    public static boolean connCheckEnable = false;
    /**
     * Selects which CheckTask subclass createCheck builds: IPADDRESS for address literals, HOST
     * for names that need DNS.
     */
    public enum CheckType {
        IPADDRESS, HOST;
    }

    /**
     * Handler bound to the looper given to the constructor; every task posted through postTask
     * runs on that looper's thread.
     */
    public final EventLoop eventLoop;

    //用于保存要检测的内容及检测方式
    public static abstract class CheckTask implements Runnable {
        /**
         * Free-form label, carried only into toString so reports show the caller-supplied name.
         */
        public final String name;
        public CheckTask(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return "ConnectivityCheck[" + this.name + "]";
        }
    }

    /**
     * Checks a literal address by pinging it and then opening and closing a TCP connection to
     * ip:port, in that order on the looper thread.
     */
    public static class IpCheckTask extends CheckTask {
        public String ip;
        public int port;

        public IpCheckTask(String name, String ip, int port) {
            super(name);
            this.ip = ip;
            this.port = port;
        }

        @Override
        public void run() {
            boolean pingResult = false;
            boolean tcpConnectResult = false;
            // Both steps always run, because a failed ping does not skip the TCP attempt, so the
            // report carries two independent results.
            pingResult = isHostReachable(ip);
            tcpConnectResult = checkTcpPort(ip, port);
            String note = String.format("%s check ip:%s , port:%d pingResult:%s,doTcpConnectResult:%s",
                    this, ip, port,
                    pingResult? "Reachable" : "NOT Reachable",
                    tcpConnectResult? "SUCCEED" : "FAILED"
            );
            Minerix.recordEvent("13334", note);
            SdkLog.debug(TAG, note);
        }
    }

    /**
     * Checks a hostname: records its DNS answer, then runs a ping and a TCP connect against its
     * first IPv4 and its first IPv6 address, each family only when one was found.
     */
    public static class HostCheckTask extends CheckTask {
        public String host;
        public int port;

        public HostCheckTask(String name, String host, int port) {
            super(name);
            this.host = host;
            this.port = port;
        }

        @Override
        public void run() {
            StringBuilder resultBuilder = new StringBuilder();
            // On lookup failure this returns the host string itself, so the report shows the name
            // in place of an address list.
            String dnsCheckResult = dnsCheckResult(host);
            resultBuilder.append(String.format("%s check host:%s,port:%d dnsCheckResult:[%s]",
                    this, host, port, dnsCheckResult));
            SdkLog.debug(TAG, "host:" + host + "--" +dnsCheckResult);

            //仅对于HOST才能获取ipv4和ipv6地址，ip不支持。
            InetAddress inetAddressV4 = null;
            InetAddress inetAddressV6 = null;
            // findIpv4Address and findIpv6Address each call InetAddress.getAllByName again rather
            // than reusing the earlier lookup, and each returns null when the lookup throws or
            // yields no address of that family.
            inetAddressV4 = findIpv4Address(host);
            inetAddressV6 = findIpv6Address(host);
            boolean ipv4PingResult = false;
            boolean ipv4TcpConnectResult = false;
            boolean ipv6PingResult = false;
            boolean ipv6TcpConnectResult = false;
            //存在ipv4地址，才进行后续检测
            if (inetAddressV4 != null) {
                ipv4PingResult = pingResolvedAddress(host, inetAddressV4);
                ipv4TcpConnectResult = tcpConnectResolvedAddress(host, port, inetAddressV4);
                resultBuilder.append(String.format(",ipv4PingResult:%s",ipv4PingResult? "Reachable" : "NOT Reachable"));
                resultBuilder.append(String.format(",ipv4TcpConnectResult:%s", ipv4TcpConnectResult? "SUCCEED" : "FAILED"));
            }
            //存在ipv6地址，才进行后续检测
            if(inetAddressV6 != null) {
                ipv6PingResult = pingResolvedAddress(host, inetAddressV6);
                ipv6TcpConnectResult = tcpConnectResolvedAddress(host, port, inetAddressV6);
                resultBuilder.append(String.format(",ipv6PingResult:%s", ipv6PingResult ? "Reachable" : "NOT Reachable"));
                resultBuilder.append(String.format(",ipv6TcpConnectResult:%s", ipv6TcpConnectResult ? "SUCCEED" : "FAILED"));
            }
            // One event holds the DNS answer plus fields for only the address families that were
            // found; a host with no IPv6 address produces no ipv6 fields at all.
            Minerix.recordEvent("13334", resultBuilder.toString());
            SdkLog.debug(TAG,resultBuilder.toString());
        }
    }


    //创建 looper
    public static Looper createLooper() {
        // Background priority keeps the blocking ping, DNS and connect calls from competing with
        // foreground threads; getLooper waits until the started thread has prepared its looper.
        HandlerThread ht = new HandlerThread("ConnectivityCheck",
                Process.THREAD_PRIORITY_BACKGROUND);
        ht.start();
        return ht.getLooper();
    }


    /**
     * Returns every resolved address joined by joinAddresses, or the unchanged host string if
     * resolution throws; the exception is reported, not rethrown.
     */
    public static String dnsLookup(String  host) {
        String hostResultList = host;
        try {
            InetAddress[] addresses = InetAddress.getAllByName(host);
            hostResultList = joinAddresses(addresses);
        } catch (Exception e){
            SdkLog.infoAndReport(TAG,String.format("%s dnsCheck InetAddress got Exception: %s",host,ActivityTracker.encodeStackTrace(e)));
        }
        return hostResultList;
    }

    public static String joinAddresses(InetAddress[] addresses) {
        StringBuilder sb = new StringBuilder();
        for ( InetAddress address: addresses) {
            sb.append(address.getHostAddress());
            sb.append(";");
        }
        return sb.toString();
    }

    /**
     * Creates the instance, and with it a new looper thread, on first use or after destroy has
     * cleared it.
     */
    public static ConnectivityChecker getInstance() {
        if (instance == null) {
            instance = new ConnectivityChecker();
        }
        return instance;
    }
    public ConnectivityChecker() {
        // Each instance built this way starts its own HandlerThread.
        this(createLooper());
    }

    /**
     * Takes an existing looper, so tasks can run on a thread the caller already owns.
     */
    public ConnectivityChecker(Looper looper) {
        this.eventLoop = new EventLoop(looper);
        SdkLog.debug(TAG,"Created EventLoop for thread '"+looper.getThread().getName()+ "(id: " + looper.getThread().getId() + ")'");
    }

    //获取检测主机的IPV4地址，如果存在，依次进行PING检测，TCP-逻辑连接检测
    public static InetAddress getIpv4Address(String host) {
        InetAddress ipv4Address = null;
        try {
            // Only the first IPv4 entry in resolver order is kept; any later IPv4 addresses are
            // ignored.
            InetAddress[] addresses = InetAddress.getAllByName(host);
            for ( InetAddress address:addresses) {
                if (address instanceof Inet4Address) {
                    ipv4Address = address;
                    break;
                }
            }
        } catch (Exception e) {
            SdkLog.infoAndReport(TAG,String.format("%s getIpv4Address got Exception: %s",host,ActivityTracker.encodeStackTrace(e)));
        }
        return ipv4Address;
    }


    //获取检测主机的IPV6地址， 如果存在，依次进行PING, TCP-逻辑连接检测
    public static InetAddress getIpv6Address(String host) {
        InetAddress ipv6Address = null;
        try {
            // As with IPv4, only the first IPv6 entry is kept, and null is returned if none exists
            // or the lookup throws.
            InetAddress[] addresses = InetAddress.getAllByName(host);

            for ( InetAddress address:addresses) {
                if (address instanceof Inet6Address) {
                    ipv6Address = address;
                    break;
                }
            }
        } catch (Exception e) {
            SdkLog.infoAndReport(TAG,String.format("%s getIpv6Address got Exception: %s",host,ActivityTracker.encodeStackTrace(e)));
        }
        return ipv6Address;
    }

    //ping地址，ping失败并不能说明网络不通，因为有些地址是不允许ping的。
    public static boolean pingHost(String host) {
        boolean pingResult = false;
        try {
            // getByName resolves a hostname before the reachability test, so this also performs
            // DNS; any exception, including a failed lookup, yields false.
            InetAddress inetAddress = InetAddress.getByName(host);
            pingResult = inetAddress.isReachable(PING_TIMEOUT_MS);
        } catch (Exception e) {
            SdkLog.infoAndReport(TAG,String.format("pingCheck get Exception: %s",ActivityTracker.encodeStackTrace(e)));
        }
        return pingResult;
    }

    /**
     * Tests an already resolved address, so no lookup happens; host is used only in the error
     * report.
     */
    public static boolean pingAddress(String host, InetAddress inetAddress) {
        boolean pingResult = false;
        try {
            pingResult = inetAddress.isReachable(PING_TIMEOUT_MS);
        } catch (Exception e) {
            SdkLog.infoAndReport(TAG,String.format("%s pingForInetAddress got Exception: %s",host,ActivityTracker.encodeStackTrace(e)));
        }
        return pingResult;
    }

    //TCP连接检测
    public static boolean tcpConnect(String  host, int port) {
        boolean connectResult = false;
        Socket socket = null;
        try{
            // connect throws on refusal, timeout or an unresolvable host, leaving connectResult
            // false; after a successful connect isConnected returns true.
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), TCP_TIMEOUT_MS);
            connectResult = socket.isConnected();
        } catch (Exception e) {
            SdkLog.infoAndReport(TAG,String.format("doTcpConnect for %s, got Exception: %s",host,ActivityTracker.encodeStackTrace(e)));
        } finally {
            // The socket is closed whether or not the connect succeeded, so the check holds no
            // connection open; errors from close are ignored.
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception ex) {

                }
            }
        }
        return connectResult;
    }

    public static boolean tcpConnectAddress(String host, int port, InetAddress inetAddress) {
        boolean connectResult = false;
        try {
            // Passes the textual address rather than the hostname, so the connection goes to this
            // specific resolved address instead of whatever a new lookup returns.
            connectResult = tcpConnect(inetAddress.getHostAddress(), port);
        } catch (Exception e) {
            SdkLog.infoAndReport(TAG,String.format("%s tcpConnectForInetAddress got Exception: %s",host,ActivityTracker.encodeStackTrace(e)));
        }
        return connectResult;
    }

    //将检测任务加入队列
    public final void postTask(CheckTask r) {
        // A null task is dropped; every other task is queued with no delay, behind tasks posted
        // earlier.
        if (this.eventLoop != null && r!=null) {
            EventLoop.postMessage(this.eventLoop, r, ZERO, false);
        }
    }

    //创建需要执行的任务
    public final CheckTask createCheck(CheckType checkType, String name, String host, int port) {
        CheckTask task = null;
        switch (checkType) {
            case IPADDRESS:
                task = new IpCheckTask(name, host, port);
                break;
            case HOST:
                task = new HostCheckTask(name, host, port);
                break;
        }
        return task;
    }

    /**
     * 检测和host:port的逻辑连通性.
     * @param name 检测名称，没有任何作用，仅用于给使用者了解调用的源
     * @param host 要检测的主机
     * @param port 检测的端口号
     */
    public void postCheck(String name, String host, int port) {
        //需开启连接检测功能，否则不执行
        if (!connCheckEnable) {
            // Disabled checks are dropped without queuing, so setConnCheckEnable must first be
            // called with a positive value.
            SdkLog.debug(TAG, "postCheck not run for feature is disabled");
            return;
        }
        // Ports must be 1 to 65535 (0xffff); an empty name or host, or a port such as 0 or 70000,
        // is reported and not queued.
        if (TextUtils.isEmpty(host) || port <=0 || port > 0xffff || TextUtils.isEmpty(name)) {
            SdkLog.infoAndReport(TAG,String.format("postCheck parameter is not valid %s:%s:%s",name,host,port));
            return;
        }
        //检查输入是IP地址还是域名,根据参数类型创建任务
        if (ActivityTracker.isIpv4Address(host) || ActivityTracker.isIpv6Address(host)) {
            postTask(createCheck(CheckType.IPADDRESS, name, host, port));
        } else if (ActivityTracker.isValidHost(host)) {
            postTask(createCheck(CheckType.HOST, name, host, port));
        }
    }

    public void destroy() {
        if (this.eventLoop != null) {
            // quit drops messages still waiting in the queue, so pending checks never run, and
            // later posts fail in enqueue with a warning.
            Looper l = this.eventLoop.getLooper();
            SdkLog.debug(TAG, "Destroying EventLoop for thread " + l.getThread().getName() + " (id: " + l.getThread().getId() + ")");
            l.quit();
        }
        // Clearing the singleton lets getInstance build a new checker with a fresh thread; this
        // instance keeps its quit looper.
        instance = null;
    }

    public static class EventLoop extends Handler {
        public EventLoop(Looper looper) {
            super(looper);
        }

        /**
         * Warns only when the elapsed time exceeds checkInterval and the device runs API 24 or
         * later, which the ICU DateFormat requires; on older versions slow checks are not logged.
         * For example, a host check taking 31 s against the 15 s interval is logged.
         */
        public final void logSlowCheck(long checkInterval, long startTime, CheckTask task, String prefix) {
            long spend = SystemClock.elapsedRealtime() - startTime;
            if (spend > checkInterval) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    NoOpHelper.doNothing();
                    DateFormat df = DateFormatUtil.createDateFormat("mm:ss.SSS", Locale.US);
                    String spentTime = df.format(spend);
                    SdkLog.warn(TAG, task + " " + prefix + " " + spentTime);
                }
            }
        }

        @SuppressWarnings("UnusedReturnValue")
        public final boolean enqueue(CheckTask task, long waitTime, boolean runFirst) {
            Message message = obtainMessage(ZERO, task);
            boolean ok;
            if (runFirst) {
                ok = sendMessageAtFrontOfQueue(message);
            } else {
                ok = sendMessageDelayed(message, waitTime);
            }
            if (!ok) {
                SdkLog.warn(TAG, task + "not posted since looper is exiting");
            }
            return ok;
        }

        @Override
        public void handleMessage(Message msg) {
            // The cast depends on every message sent to this handler being a CheckTask from
            // enqueue.
            CheckTask task = (CheckTask) msg.obj;
            SdkLog.info(TAG, "executing " + task);
            long timestamp = SystemClock.elapsedRealtime();
            try {
                // Exceptions from run are reported rather than propagated, so one failing task
                // does not stop the looper; the finally step times every task, failed or not.
                task.run();
            } catch (Exception e) {
                SdkLog.infoAndReport(TAG, String.format("handleMessage get Exception: %s",ActivityTracker.encodeStackTrace(e)));
            }finally {
                logSlowCheck(ConnectivityChecker.getCheckInterval(), timestamp, task, "check spend time:");
            }
        }

        /**
         * ignoreDelay is passed on as enqueue's runFirst flag.
         */
        public static boolean postMessage(EventLoop h, CheckTask task, long waitTime, boolean ignoreDelay) {
            return h.enqueue(task, waitTime, ignoreDelay);
        }
    }

    public static long getCheckInterval() {
        return CHECK_INTERVAL_MS;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * These static wrappers forward directly to pingHost, tcpConnect, dnsLookup and the address
     * helpers that the task classes use.
     */
    public static boolean isHostReachable(String host) {
        return pingHost(host);
    }

    public static boolean checkTcpPort(String host, int port) {
        return tcpConnect(host, port);
    }

    public static String dnsCheckResult(String host) {
        return dnsLookup(host);
    }

    public static InetAddress findIpv4Address(String host) {
        return getIpv4Address(host);
    }

    public static InetAddress findIpv6Address(String host) {
        return getIpv6Address(host);
    }

    public static boolean pingResolvedAddress(String host, InetAddress inetAddress) {
        return pingAddress(host, inetAddress);
    }

    public static boolean tcpConnectResolvedAddress(String host, int port, InetAddress inetAddress) {
        return tcpConnectAddress(host, port, inetAddress);
    }

    /**
     * Zero or a negative value turns checking off and any positive value turns it on; the flag is
     * static, so it affects postCheck on every instance.
     */
    public static void setConnCheckEnable(int conCheckEnable) {
        SdkLog.infoFormatted(TAG,"config set connCheckEnable: %d", conCheckEnable);
        if(conCheckEnable<=0){
            connCheckEnable = false;
        }else {
            connCheckEnable = true;
        }
    }
}
