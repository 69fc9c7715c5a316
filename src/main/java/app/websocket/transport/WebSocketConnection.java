/*
 * A WebSocket client connection that resolves the host, opens a plain or TLS socket on a connector
 * thread, then runs a reader thread and a single-thread writer executor. The reader, the writer
 * tasks, the connector and the timers all report back by posting typed message objects to one
 * dispatcher, whose callback forwards them to the WebSocketHandler and changes connection state. A
 * scheduler runs the connect guard, the handshake timeout, periodic pings and per-ping timeouts,
 * and onClosed and abort cancel them. connect must come first: it parses the URI, settles the
 * options and starts resolveHostAsync. Closes with code 2 or 3 may schedule a reconnect that
 * repeats the resolution.
 */
package app.websocket.transport;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import io.crossbar.autobahn.websocket.exceptions.ParseFailed;
import io.crossbar.autobahn.websocket.exceptions.WebSocketException;

import app.util.ActivityTracker;
import app.util.ConnectivityChecker;
import app.util.DeviceUtil;
import app.util.SdkLog;
import app.util.TextUtil;
import app.minerix.Minerix;
import app.config2.GameConfig;
import app.dns.DnsManager;
import app.handler.MainThreadDispatcher;
import app.message2.BinaryResult;
import app.message2.BytesPayload;
import app.message2.BytesResponse;
import app.message2.MinerixEvent;
import app.message2.ConnectionError;
import app.message2.ErrorResult;
import app.message2.ExceptionResult;
import app.message2.Frame;
import app.message2.IntResult;
import app.message2.MapResult;
import app.message2.NamedResult;
import app.message2.RawBytesResult;
import app.message2.RouteResult;
import app.message2.StringResult;
import app.message2.TextPayload;
import app.message2.TimeResult;
import app.message2.WebSocketFailure;
import app.util.NetworkUtil;
import app.dispatch.MessageDispatcher;
import api.WebSocket;
import api.WebSocketHandler;
import config.ConnectionConfig;
import config.HandshakeInfo;
import callback.DnsCallback;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class WebSocketConnection implements WebSocket {

    /**
     * Prefix for every log tag in this class; most calls append the connection name and tag after
     * a comma.
     */
    public static final String TAG = "ra.e";

    /**
     * Upper bound in milliseconds for each join on the reader thread or the socket-closing thread,
     * so a blocking cleanup waits at most this long per join.
     */
    public static final int THREAD_JOIN_MILLIS = 200;
    public String[] subProtocols;
    public Map<String, String> headers;
    public Socket socket;
    public BufferedOutputStream outputStream;
    public URI uri;
    public String query;
    public String scheme;
    public String host;
    public String path;
    public int port;
    /**
     * Set by connect and cleared by disconnect or a ping failure; scheduleReconnect requires it,
     * and it decides whether an incoming close is answered with a close frame.
     */
    public boolean connectRequested;
    /**
     * Set only after the socket connected and the handshake frame was queued, and cleared by
     * disconnect; a reconnect is scheduled only for connections that got that far.
     */
    public boolean reconnectEnabled;
    /**
     * Kept across connect calls; a later connect without options reuses it.
     */
    public ConnectionConfig options;
    public WebSocketHandler handler;
    public WebSocketReader reader;
    public WebSocketWriter writer;
    public ExecutorService writerExecutor;
    /**
     * Single dispatcher through which every event flows; the reader, writer tasks, connector,
     * timers and reports all post here, so the callback sees them one at a time.
     */
    public MessageDispatcher eventLoop;
    /**
     * Final value is built by setTag as the given tag plus an underscore and this object's
     * hashCode.
     */
    public String tag;
    public String name;
    /**
     * Wall-clock millis of the last automatic ping; getRecvPongDelay subtracts it from
     * recvPongTime.
     */
    public long sendPingTime;
    /**
     * Uptime millis of the last "ping2:" text sent; set on the dispatcher when the TimeResult
     * posted by sendMessage is handled.
     */
    public long sendPing2Time;
    public long recvPongTime;
    public InetSocketAddress remoteAddress;
    public String networkName;
    /**
     * Consecutive ping timeouts, counted only while reconnected is true; reset by any pong, by
     * onClosed, by reconnect and when the socket is found disconnected.
     */
    public int pingTimeoutCount = 0;
    /**
     * While true the callback drops every message; onClosed and abort set it, connect, reconnect,
     * disconnect and closeAndCleanup clear it.
     */
    public boolean closing;
    /**
     * Created on demand by getScheduler and shut down and nulled by onClosed and abort.
     */
    public ScheduledExecutorService scheduler;
    public ScheduledFuture<?> pingerFuture;
    public ScheduledFuture<?> pingTimeoutFuture;
    public ScheduledFuture<?> handshakeFuture;
    public ScheduledFuture<?> socketTimeoutFuture;
    public Context context;
    /**
     * IP text from DNS, or the host itself when blocking resolution throws; used for the socket
     * address and for reports.
     */
    public String resolvedIp;
    /**
     * Only when true do ping timeouts count toward a failure.
     */
    public boolean reconnected = false;
    public InetAddress inetAddress;

    /**
     * The dispatcher is built here, before connect, so reports and messages can be posted as soon
     * as a connect starts.
     */
    public WebSocketConnection(String name, Context context) {
        SdkLog.debug(TAG + "," + this.name + "," + tag, "Created");
        this.name = name;
        this.context = context;
        initEventLoop();
        connectRequested = false;
        reconnectEnabled = false;
    }

    /**
     * Tears down in order: signal the reader to quit without waiting, close the socket, shut the
     * writer, then join the reader if blocking. With no argument or a first argument of true every
     * step blocks; only an explicit false skips the waits.
     */
    public final void closeAndCleanup(boolean... join) {
        SdkLog.debug(TAG + "," + name + "," + tag, "closeAndCleanup");
        stopReader(false);
        if (this.isConnected()) {
            try {
                this.closeSocket(join);
            } catch (InterruptedException e) {
                SdkLog.errorWithThrowable(TAG + "," + name + "," + tag, e.getMessage(), e);
            }
        }

        this.shutdownWriter(join);

        // An empty varargs array has length 0, so a plain closeAndCleanup() joins the reader.
        if (join == null || join.length <= 0 || join[0]) {
            stopReader(true);
        }
        closing = false;
    }

    /**
     * quit only signals the reader; with join the caller waits up to THREAD_JOIN_MILLIS for it to
     * end and logs an interrupt instead of rethrowing.
     */
    public final void stopReader(boolean join) {
        if (reader != null) {
            reader.quit();
            if (join) {
                try {
                    reader.join(THREAD_JOIN_MILLIS);
                } catch (InterruptedException e) {
                    SdkLog.errorWithThrowable(TAG + "," + name + "," + tag, e.getMessage(), e);
                }
            }
        } else {
            SdkLog.debug(TAG + "," + name + "," + tag, "mReader already NULL");
        }
    }

    /**
     * The close runs on its own thread so the caller, usually the dispatcher thread, never blocks
     * on it for long; with join it waits at most THREAD_JOIN_MILLIS, with false it returns at
     * once.
     */
    public final void closeSocket(boolean... join) throws InterruptedException {
        Thread closeSocketTask = new Thread(new Runnable() {
            public void run() {
                if (isConnected()) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        SdkLog.errorWithThrowable(TAG + "," + name + "," + tag, e.getMessage(), e);
                    }
                }
            }
        });
        closeSocketTask.start();
        if (join == null || join.length <= 0 || join[0]) {
            closeSocketTask.join(THREAD_JOIN_MILLIS);
            SdkLog.debug(TAG + "," + name + "," + tag, "is closed by join()");
        }
    }

    public final void shutdownWriter(boolean... join) {
        if (writerExecutor != null) {
            // Defaults to blocking: shutdownWriter() waits up to 5 seconds for queued frames,
            // shutdownWriter(false) returns right after shutdown().
            boolean blockingUntilTaskDone = join != null && join.length > 0 ? join[0] : true;
            try {
                // shutdown lets already submitted writes finish but accepts no new ones;
                // enqueueFrame checks isShutdown and drops frames from then on.
                writerExecutor.shutdown();
                SdkLog.error(TAG + "," + this.name + "," + this.tag, "is shut down: " + writerExecutor.isShutdown());
                if (blockingUntilTaskDone) {
                    writerExecutor.awaitTermination(5, TimeUnit.SECONDS);
                    SdkLog.error(TAG + "," + this.name + "," + this.tag, "is terminated: " + writerExecutor.isTerminated());
                }
            } catch (InterruptedException e) {
                SdkLog.errorWithThrowable(TAG + "," + this.name + "," + this.tag, e.getMessage(), e);
            }
        }
    }

    /**
     * With the async parser the callback stores the IP and starts the connector without blocking
     * DNS, so it connects to the IP already found; otherwise the connector resolves the host
     * itself on its own thread.
     */
    public final void resolveHostAsync() {
        if (DnsManager.getInstance().openAsyncParser) {
            SdkLog.debug(TAG, name + " start getHostAddressListASync:" + host);
            DnsManager.getInstance().resolveHostsAsync(context, name, Arrays.asList(host), new DnsCallback() {
                @Override
                public void onResult(ConcurrentHashMap<String, String> ipMap) {
                    resolvedIp = ipMap.get(host);
                    SdkLog.infoFormatted(TAG, "dnsAsyncCallback Websockets: %s,url: %s, host: %s -> ip: %s",
                            name, uri.toString(), host, resolvedIp);
                    String msg = String.format(Locale.US, "dnsAsyncCallback Websockets: %s,url: %s, host: %s -> ip: %s",
                            name, uri.toString(), host, resolvedIp);
                    // The report text is passed through TextUtil.encodeBase64 before being posted.
                    dispatchReport("12511", TextUtil.encodeBase64(msg));

                    new WebSocketConnector(false).start();
                }
            });
        } else {
            SdkLog.debug(TAG, name + " start getHostAddressListSync:" + host);
            new WebSocketConnector(true).start();
        }
    }


    /**
     * Reports travel as MinerixEvent messages; the callback hands their toString to
     * handler.onTextMessage, so they are dropped while closing or when no handler is set.
     */
    public final void dispatchReport(String what, String msg) {
        eventLoop.sendMessage(new MinerixEvent(what, msg));
    }

    /**
     * Builds the dispatcher and the callback that turns each message type into handler calls and
     * state changes; this is where all threads' results meet.
     */
    public final void initEventLoop() {
        eventLoop = new MainThreadDispatcher();
        eventLoop.setCallback(new MessageDispatcher.MessageCallback() {
            @Override
            public void onMessage(Object message) {
                // ignore messages still queued after the connection was closed
                if (closing) {
                    SdkLog.debug(TAG + "," + name + "," + tag, "onClose called already, ignore message:" + message.toString());
                    return;
                }
                if (handler == null) {
                    return;
                }
                if (message instanceof NamedResult) {
                    NamedResult textResult = (NamedResult) message;
                    if(handler != null) {
                        String msg = textResult.name;
                        // Replies to "ping2:" texts are checked before delivery. For
                        // "pong2:5000,1,2,3" the values split into four parts, so 5000 is compared
                        // with sendPing2Time and the text is delivered only if they match. For
                        // "pong2:5000" there are fewer than four parts, receivePing2Time stays 0
                        // and the text is delivered only if no ping2 was sent.
                        if (msg != null && msg.startsWith("pong2:")) {
                            String[] reps = textResult.name.split(":");
                            long receivePing2Time = 0;
                            if (reps.length > 1) {
                                String[] values = reps[1].split(",");
                                if (values.length > 3) {
                                    receivePing2Time = Long.parseLong(values[0]);
                                }
                            }

                            if (sendPing2Time == receivePing2Time) {
                                handler.onTextMessage(textResult.name);
                            } else {
                                SdkLog.error(TAG + "," + name + "," + tag, "sendPing2Time = " + sendPing2Time
                                        + " receivePing2Time = " + receivePing2Time);
                            }
                        } else {
                            handler.onTextMessage(textResult.name);
                        }
                    } else {
                        SdkLog.debug(TAG+","+name+","+tag, "could not call onTextMessage() .. handler already NULL");
                    }
                } else if (message instanceof RawBytesResult) {
                    RawBytesResult rawMessage = (RawBytesResult) message;
                    if (handler != null) {
                        handler.onMessage(rawMessage.data, false);
                    } else {
                        SdkLog.debug(TAG+","+name+","+tag, "could not call onRawTextMessage() .. handler already NULL");
                    }
                } else if (message instanceof BinaryResult) {
                    BinaryResult binaryMessage = (BinaryResult) message;
                    if (handler != null) {
                        handler.onMessage(binaryMessage.data, true);
                    } else {
                        SdkLog.debug(TAG+","+name+","+tag, "could not call onBinaryMessage() .. handler already NULL");
                    }
                } else if (message instanceof BytesPayload) {
                    // Server pings go to the handler, with the payload overload when bytes were
                    // present.
                    BytesPayload pingMessage = (BytesPayload) message;
                    SdkLog.debug(TAG+","+name+","+tag, "WebSocket Ping received");
                    if (pingMessage.bytes == null) {
                        handler.onPing();
                    } else {
                        handler.onPing(pingMessage.bytes);
                    }
                    SdkLog.debug(TAG+","+name+","+tag, "WebSocket Pong sent");
                } else if (message instanceof BytesResponse) {
                    // A pong ends the current ping cycle: the handler is told, the timeout counter
                    // is reset and the pending timeout is cancelled so pingTimeoutRunnable cannot
                    // count this ping.
                    BytesResponse pongMessage = (BytesResponse) message;
                    if (pongMessage.bytes == null) {
                        handler.onPong();
                    } else {
                        handler.onPong(pongMessage.bytes);
                    }

                    // Paired with sendPingTime in getRecvPongDelay; for a ping at 1000 and a pong
                    // at 1250 the delay is 250 ms.
                    recvPongTime = System.currentTimeMillis();
                    SdkLog.debug(TAG, "RecvPong = " + recvPongTime);
                    pingTimeoutCount = 0;
                    //reset timeout_count to 0 with every pong.
                    pingTimeoutCount = 0;
                    if (pingTimeoutFuture != null) {
                        pingTimeoutFuture.cancel(true);
                    }

                    if (handler != null) {
                        handler.onEvent(WebSocketHandler.Event.RECEIVE_PANG_SUCCESS, "");
                    }

                    SdkLog.debug(TAG+","+name+","+tag, "WebSocket Pong received");
                } else if (message instanceof TimeResult) {
                    // sendMessage("ping2:") posts this before it queues the frame, so
                    // sendPing2Time is normally set before any pong2 reply is handled.
                    TimeResult timeMessage = (TimeResult) message;
                    sendPing2Time = timeMessage.getTimestamp();
                    SdkLog.debug(TAG + "," + name + "," + tag, "sendPing2Time = " + sendPing2Time);
                } else if (message instanceof IntResult) {
                    // Close handling. A flagged close is the writer echoing a close frame it has
                    // just written, so the connection tears down. An unflagged close while
                    // connectRequested is set is answered with a flagged 1000 close whose echo
                    // later tears down. Otherwise it tears down at once.
                    IntResult closeMessage = (IntResult) message;
                    // 1: normal close, 3: any other close code
                    int code = closeMessage.code == 1000 ? 1 : 3;
                    if (closeMessage.flag) {
                        SdkLog.debug(TAG+","+name+","+tag, "WebSocket Close received (" + closeMessage.code + " - " + closeMessage.message + ")");
                        closeAndCleanup();
                        onClosed(code, closeMessage.message);
                    } else if (connectRequested) {
                        /* quit WebSocketReader first */
                        stopReader(false);
                        /* reply with a normal close frame */
                        IntResult requestMessage = new IntResult(1000, true);
                        enqueueFrame(requestMessage);
                        connectRequested = false;
                    } else {
                        SdkLog.debug(TAG+","+name+","+tag, "WebSocket Close received (" + closeMessage.code + " - " + closeMessage.message + ")");
                        closeAndCleanup();
                        onClosed(code, closeMessage.message);
                    }
                } else if (message instanceof MapResult) {
                    // The handshake reply arrived, so both the handshake timeout and the connect
                    // guard are cancelled before they can post a failure.
                    if (handshakeFuture != null) {
                        handshakeFuture.cancel(true);
                    }
                    if (socketTimeoutFuture != null) {
                        SdkLog.debug(TAG + "," + name + "," + tag, "mSocketTimeoutTask cancel");
                        socketTimeoutFuture.cancel(true);
                    }

                    MapResult hsMsg = (MapResult) message;
                    SdkLog.debug(TAG+","+name+","+tag, "opening handshake received");

                    if (handler != null) {
                        // Report 12520 carries the socket description from ActivityTracker.
                        String msg = ActivityTracker.describeSocket(socket);

                        /**
                         * Add Socket Information Report
                         */
                        dispatchReport("12520", msg);

                        // The response header map is read with a lowercase key; the sub-protocol
                        // is null when the server sent none.
                        String serverSubprotocol = getOrDefault(hsMsg.values, "sec-websocket-protocol", null);
                        // The handler sees onConnect, then onHandshake, then onOpen, in that
                        // order.
                        handler.onConnect(WebSocketConnection.this);
                        handler.onHandshake(new HandshakeInfo(serverSubprotocol));
                        handler.onOpen();
                        if (handshakeFuture != null) {
                            handshakeFuture.cancel(true);
                        }
                        SdkLog.debug(TAG + "," + name + "," + tag, "onOpen() called, ready to rock.");
                        StringBuffer sb = new StringBuffer().append(name)
                                .append(" websocket handshake success, ")
                                .append("auto ping interval:").append(options.getPingInterval()).append(",")
                                .append("auto ping timeout:").append(options.getPingTimeout());
                        SdkLog.debug(TAG + "," + name + "," + tag, sb.toString());

                        // Any earlier pinger is cancelled so two never run at once. With an
                        // interval of 30 the first ping goes out 30 seconds after the handshake,
                        // then every 30 seconds.
                        if (options.getPingInterval() > 0) {
                            if (pingerFuture != null) {
                                pingerFuture.cancel(true);
                            }

                            pingerFuture = getScheduler().scheduleAtFixedRate(pingRunnable, options.getPingInterval(), options.getPingInterval(), TimeUnit.SECONDS);
                            SdkLog.debug(TAG, "start mPingerTask at Handshake() " + options.getPingInterval());
                        }
                    } else {
                        SdkLog.debug(TAG+","+name+","+tag, "could not call onOpen() .. handler already NULL");
                    }
                } else if (message instanceof StringResult) {
                    // Failure codes: StringResult from connector errors and timeouts gives 2,
                    // ErrorResult from a writer SocketException gives 3, WebSocketFailure gives 4,
                    // ExceptionResult gives 5, TextPayload gives 6. Only 2 and 3 may lead to a
                    // reconnect in onClosed.
                    StringResult errMessage = (StringResult) message;
                    failConnection(2, errMessage.text);
                } else if (message instanceof ErrorResult) {
                    ErrorResult error = (ErrorResult) message;
                    failConnection(3, error.message);
                } else if (message instanceof WebSocketFailure) {
                    failConnection(4, "WebSocket protocol violation");
                } else if (message instanceof ExceptionResult) {
                    ExceptionResult error = (ExceptionResult) message;
                    failConnection(5, "WebSocket internal error (" + error.exception.toString() + ")");
                } else if (message instanceof TextPayload) {
                    TextPayload txt = (TextPayload) message;
                    failConnection(6, "Server error " + txt.text);
                } else if (message instanceof MinerixEvent) {
                    MinerixEvent minerixEvent = (MinerixEvent) message;
                    if (handler != null) {
                        handler.onTextMessage(minerixEvent.toString());
                    }
                } else {
                    // Any other type goes to handlePingError, which acts only on ConnectionError.
                    handlePingError(message);
                }
            }
        });
    }

    /**
     * The reader thread reads from the socket and posts what it parses to the same dispatcher.
     */
    public final void startReader() throws IOException {
        reader = new WebSocketReader(eventLoop, socket, options, "WebSocketReader");
        reader.start();
        SdkLog.debug(TAG+","+name+","+tag, "WS reader created and started");
    }

    /**
     * One thread with an unbounded queue writes frames one at a time in submission order. Rejected
     * tasks, as after shutdown, are logged and recorded through Minerix instead of throwing.
     */
    public final void startWriter() throws IOException {
        ThreadPoolExecutor.DiscardPolicy rejectedExecutionHandler = new ThreadPoolExecutor.DiscardPolicy() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                SdkLog.error(TAG, name + ",r:" + r.toString() + ",e:" + e.toString());
                Minerix.recordUrlEncodedError("WebSocketConnection mWriterThread rejectedExecution");
            }
        };
        writerExecutor = new ThreadPoolExecutor(1, 1, 0,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(),
                Executors.defaultThreadFactory(),
                rejectedExecutionHandler);
        // Frames are encoded by writer and written through this buffered stream in enqueueFrame.
        outputStream = new BufferedOutputStream(socket.getOutputStream(), options.getBufferSize() + 14);
        writer = new WebSocketWriter(options);
        SdkLog.debug(TAG+","+name+","+tag, "WS writer created and started");
    }

    /**
     * Blocking teardown on the dispatcher thread: signal the reader, wait up to 5 seconds for the
     * writer, close the socket with a join, join the reader, then report the code to onClosed.
     */
    public final void failConnection(int code, String reason) {
        SdkLog.debug(TAG+","+name+","+tag, "fail connection [code = " + code + ", reason = " + reason);
        stopReader(false);
        shutdownWriter();

        if (this.isConnected()) {
            try {
                this.closeSocket();
            } catch (InterruptedException e) {
                SdkLog.errorWithThrowable(TAG + "," + name + "," + tag, e.getMessage(), e);
            }
        } else {
            SdkLog.debug(TAG+","+name+","+tag, "Socket already closed");
        }

        stopReader(true);
        onClosed(code, reason);

        SdkLog.debug(TAG+","+name+","+tag, "Worker threads stopped");
    }

    /**
     * Fires after the handshake timeout unless the handshake reply cancels it; the posted
     * StringResult becomes failConnection(2), which may reconnect.
     */
    public final Runnable handshakeRunnable = new Runnable() {
        public void run() {
            SdkLog.debug(TAG, "mHandShakeRunner run()");
            reportNetworkState();
            eventLoop.sendMessage(new StringResult("mHandShakeRunner"));
        }
    };

    /**
     * Scheduled by the connector; ends up on the same code 2 path as a handshake timeout.
     */
    public final Runnable socketTimeoutRunnable = () -> WebSocketConnection.this.onSocketTimeout();

    public final void onSocketTimeout() {
        SdkLog.debug(TAG, "mSocketTimeoutRunnable run(),mName=" + name);
        Minerix.recordEvent("12200", "mSocketTimeoutRunnable run  mName=" + name
                + " mSocket=" + socket);
        reportNetworkState();
        eventLoop.sendMessage(new StringResult("WebSocket connect timeout"));
    }

    /**
     * Recreated after onClosed or abort shut the old one down; a single thread, so the timers
     * never run concurrently.
     */
    public final ScheduledExecutorService getScheduler() {
        if (scheduler == null || scheduler.isShutdown()) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        return scheduler;
    }

    /**
     * Tells a key present with a null value apart from a missing key, which gets the default; the
     * cast is unchecked.
     */
    public final <T> T getOrDefault(Map<?, ?> map, Object key, T defaultValue) {
        T value = null;
        if (map.containsKey(key)) {
            value = (T) map.get(key);
        } else {
            value = defaultValue;
        }
        return value;
    }

    /**
     * Each tick records the send time, queues a ping and arms a timeout of pingTimeout seconds,
     * which a pong cancels. It does nothing while the socket is not connected.
     */
    public final Runnable pingRunnable = new Runnable() {
        public void run() {
            if (!isConnected()) {
                return;
            }

            sendPingTime = System.currentTimeMillis();
            ping();
            pingTimeoutFuture = getScheduler().schedule(pingTimeoutRunnable, options.getPingTimeout(), TimeUnit.SECONDS);

            SdkLog.debug(TAG, name + ", sendPingTime = " + sendPingTime + ", " +
                    "pingTimeout = " + options.getPingTimeout() + ", timeoutCount = " + pingTimeoutCount
                    + ", hashCode=" + hashCode()
            );
        }
    };

    /**
     * Negative when no pong has arrived since the last ping, because recvPongTime is then older
     * than sendPingTime.
     */
    public long getRecvPongDelay() {
        return recvPongTime - sendPingTime;
    }

    /**
     * The hashCode suffix tells apart two connections given the same tag in logs and reports.
     */
    public String buildTag() {
        return tag + "_" + hashCode();
    }

    /**
     * With a maximum of 3, the first two timeouts only raise the count and send report 13502. The
     * third resets the count, posts a ConnectionError and starts a connectivity check; its report
     * still shows 3 because the count was copied before the reset.
     */
    public final Runnable pingTimeoutRunnable = new Runnable() {
        public void run() {
            if (!isConnected()) {
                pingTimeoutCount = 0;
                return;
            }

            if (reconnected) {
                pingTimeoutCount = pingTimeoutCount + 1;
                int pingTimeoutTmp = pingTimeoutCount;
                SdkLog.debug(TAG, "mName:" + name + ", mTag:" + tag + ", pingTimeoutCount = " + pingTimeoutCount + ", countMax = " + options.getTimeoutCountMax());

                if (pingTimeoutCount >= options.getTimeoutCountMax()) {
                    pingTimeoutCount = 0;
                    eventLoop.sendMessage(new ConnectionError("WebSocket ping timed out."));
                    ConnectivityChecker.getInstance().postCheck(name, resolvedIp, port);
                }
                String msg = "tag:" + tag + ";isReconnected:" + reconnected + ";pingTimeoutCount:" + pingTimeoutTmp
                        + ";hashCode:" + hashCode();
                dispatchReport("13502", msg);
            }
        }
    };

    /**
     * Codes 2 and 3 try scheduleReconnect, and when one is scheduled the handler sees code 7
     * instead. All timers are cancelled and the scheduler is shut down before the handler is told,
     * and exceptions from the handler are logged.
     */
    public final void onClosed(int code, String reason) {
        boolean reconnecting = false;

        // codes 2 and 3 are connection failures that may be retried
        if (code == 2 || code == 3) {
            reconnecting = this.scheduleReconnect();
        }

        if (pingerFuture != null) {
            pingerFuture.cancel(true);
        }
        if (pingTimeoutFuture != null) {
            pingTimeoutFuture.cancel(true);
        }
        if (handshakeFuture != null) {
            handshakeFuture.cancel(true);
        }
        if (socketTimeoutFuture != null) {
            socketTimeoutFuture.cancel(true);
            SdkLog.debug(TAG + "," + name + "," + tag, "mSocketTimeoutTask cancel");
        }
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }

        eventLoop.removeAll();

        // Set before onClose so messages still arriving are ignored until connect or reconnect
        // clears it.
        closing = true;

        if (handler != null) {
            try {
                if (reconnecting) {
                    handler.onClose(7, reason);
                } else {
                    handler.onClose(code, reason);
                }
            } catch (Exception e) {
                SdkLog.errorWithThrowable(TAG + "," + name + "," + tag, e.getMessage(), e);
            }
        } else {
            SdkLog.debug(TAG+","+name+","+tag, "mWsHandler already NULL");
        }
        pingTimeoutCount = 0;
    }

    /**
     * Clearing connectRequested first means the posted close is not answered with a close frame.
     * Either close branch then tears down and calls onClosed with code 3, and scheduleReconnect
     * declines because connectRequested is false.
     */
    public final void handlePingError(Object message) {
        if (message instanceof ConnectionError) {
            ConnectionError error = (ConnectionError) message;
            if (handler != null) {
                SdkLog.debug(TAG + "," + name + "," + tag, "Ping-Debug PingError send SEND_PING_FAIL");
                connectRequested = false;
                handler.onEvent(WebSocketHandler.Event.SEND_PING_FAIL, error.message);
                eventLoop.sendMessage(new IntResult(7, error.message));
                SdkLog.debug(TAG, "Notify_COSE_RECONNECT");
            }
        }
    }

    /**
     * Runs only when the socket is down and connect has parsed a URI; 600 later on the dispatcher
     * it clears closing and the counter and repeats resolution with the stored host, port and
     * options. Returns whether it was posted.
     */
    public boolean reconnect() {
        if (!isConnected() && uri != null) {
            eventLoop.postDelayed(new Runnable() {
                @Override
                public void run() {
                    closing = false;
                    pingTimeoutCount = 0;
                    resolveHostAsync();
                }
            }, 600L);
            return true;
        }
        return false;
    }

    /**
     * A reconnect needs a requested connection, a connection that reached the handshake, and a
     * positive interval. The interval is passed to postDelayed as is, and reconnect then adds its
     * own 600 delay.
     */
    public final boolean scheduleReconnect() {
        int interval = this.options.getReconnectInterval();
        boolean needed = this.connectRequested && this.reconnectEnabled && interval > 0;
        if (needed) {
            SdkLog.debug(TAG + "," + name + "," + tag, "Reconnection scheduled");
            eventLoop.postDelayed(new Runnable() {
                public void run() {
                    SdkLog.debug(TAG + "," + name + "," + tag, "Reconnecting...");
                    reconnect();
                }
            }, interval);
        }
        return needed;
    }


    /**
     * Synchronized so the shutdown check and the submit are not interleaved between callers;
     * frames are dropped silently when no writer exists or it is shut down. Flagged close frames
     * are posted back after being written so teardown follows the frame. Socket errors become
     * ErrorResult, code 3; encode and other IO errors become ExceptionResult, code 5.
     */
    public final synchronized void enqueueFrame(final Frame frame) {
        if (writerExecutor == null || writerExecutor.isShutdown() || writerExecutor.isTerminated()) {
            return;
        }

        writerExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    outputStream.write(writer.encode(frame));
                    outputStream.flush();
                    if (frame instanceof IntResult) {
                        IntResult closeFrame = ((IntResult) frame);
                        if (closeFrame.flag) {
                            eventLoop.sendMessage(frame);
                        }
                    }
                } catch (SocketException e) {
                    SdkLog.debug(TAG + "," + name + "," + tag, "run() : SocketException (" + e.toString() + ")");
                    eventLoop.sendMessage(new ErrorResult(null));
                } catch (ParseFailed | IOException e) {
                    SdkLog.errorWithThrowable(TAG + "," + name + "," + tag, e.getMessage(), e);
                    eventLoop.sendMessage(new ExceptionResult(e));
                }
            }
        });
    }

    /**
     * Only SSL sockets are changed; in debug builds the supported and enabled protocols are logged
     * before and after.
     */
    public final void configureTlsProtocols(Socket socket, String[] tlsProtocols) {
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;

            if (GameConfig.debug) {
                String[] supportedProtocols = sslSocket.getSupportedProtocols();
                if (supportedProtocols != null) {
                    SdkLog.debug(TAG + "," + name + "," + tag, "TLS Support Protocols: " + Arrays.toString(supportedProtocols));
                }

                String[] before_set_enabledProtocols = sslSocket.getEnabledProtocols();
                if (before_set_enabledProtocols != null) {
                    SdkLog.debug(TAG + "," + name + "," + tag, "TLS Enable Protocols before set: " + Arrays.toString(before_set_enabledProtocols));
                }
            }

            sslSocket.setEnabledProtocols(tlsProtocols);

            if (GameConfig.debug) {
                String[] after_set_enabledProtocols = sslSocket.getEnabledProtocols();
                if (after_set_enabledProtocols != null) {
                    SdkLog.debug(TAG + "," + name + "," + tag, "TLS Enable Protocols after set: " + Arrays.toString(after_set_enabledProtocols));
                }
            }
        }
    }

    /**
     * The handshake is started here so a session exists, then the platform default hostname
     * verifier checks it against the host name, not the IP; a mismatch throws, which the connector
     * reports as code 2.
     */
    private void verifyHostname(SSLSocket sslSocket, String hostname) throws IOException {
        sslSocket.startHandshake();
        SSLSession session = sslSocket.getSession();
        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)) {
            throw new SSLPeerUnverifiedException("Hostname " + hostname + " not verified");
        }
    }

    public void setReconnected(boolean reconnected) {
        this.reconnected = reconnected;
    }

    /**
     * An empty tag is replaced by the current time in millis; either way the hashCode suffix is
     * added, so "lobby" becomes "lobby_" followed by the hash.
     */
    public void setTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            this.tag = Long.toString(System.currentTimeMillis());
        } else {
            this.tag = tag;
        }
        this.tag = buildTag();
    }


    @Override
    public void connect(String wsUrl, WebSocketHandler handler) throws WebSocketException {
        connect(wsUrl, null, handler, null, null);
    }

    @Override
    public void ping(byte[] data) {
        Frame frame = new BytesPayload(data);
        enqueueFrame(frame);
    }

    @Override
    public void pong() {
        Frame frame = new BytesResponse();
        enqueueFrame(frame);
    }

    /**
     * Parses and checks the URI, sets the defaults, stores the callbacks and starts resolution;
     * the socket itself is opened later on the connector thread. A ws URI without a port gets 80
     * and wss gets 443, an empty path becomes "/" and an empty query becomes null.
     */
    @Override
    public synchronized void connect(final String wsUri, final String[] subProtocols, WebSocketHandler handler, final ConnectionConfig options, final Map<String, String> headers) throws WebSocketException {
        if (isConnected()) {
            throw new WebSocketException("already connected");
        }

        try {
            this.uri = new URI(wsUri);

            this.scheme = uri.getScheme();
            if (this.scheme == null || (!"ws".equalsIgnoreCase(this.scheme) && !"wss".equalsIgnoreCase(this.scheme))) {
                throw new WebSocketException("unsupported scheme for WebSocket URI");
            }


            if (uri.getPort() == -1) {
                if ("ws".equalsIgnoreCase(this.scheme)) {
                    this.port = 80;
                } else {
                    this.port = 443;
                }
            } else {
                this.port = uri.getPort();
            }

            if (uri.getHost() == null) {
                throw new WebSocketException("no host specified in WebSocket URI");
            } else {
                this.host = uri.getHost();
            }

            if (uri.getRawPath() == null || uri.getRawPath().equals("")) {
                this.path = "/";
            } else {
                this.path = uri.getRawPath();
            }

            if (uri.getRawQuery() == null || uri.getRawQuery().equals("")) {
                this.query = null;
            } else {
                this.query = uri.getRawQuery();
            }
        } catch (URISyntaxException ex) {
            throw new WebSocketException("invalid WebSocket URI");
        }

        this.subProtocols = subProtocols;
        this.headers = headers;
        this.handler = handler;

        // Options passed in replace the stored ones through the copying constructor; with none
        // passed the stored ones stay, or defaults are made the first time.
        if (this.options == null) {
            if (options == null) {
                this.options = new ConnectionConfig();
            } else {
                this.options = new ConnectionConfig(options);
            }
        } else if (options != null) {
            this.options = new ConnectionConfig(options);
        }
        SdkLog.debug(TAG, "pintInterval = " + this.options.getPingInterval()
                + ", pingTimeout = " + this.options.getPingTimeout()
                + ", timeoutCountMax = " + this.options.getTimeoutCountMax());

        // Enables a close reply and a reconnect, and lets the callback process messages again
        // after an earlier close.
        this.connectRequested = true;
        this.closing = false;

        resolveHostAsync();
    }

    @Override
    public void disconnect() {
        // Goes through disconnect(int), which passes the value on as the close code with a null
        // reason.
        disconnect(1000);
    }

    @Override
    public void connect(String wsUri, String[] subProtocols, WebSocketHandler handler) throws WebSocketException {
        connect(wsUri, subProtocols, handler, new ConnectionConfig(), null);
    }

    /**
     * Queues a close frame and clears the flags, so the close that follows is not retried and an
     * incoming close is not answered with another close frame.
     */
    @Override
    public void disconnect(int code, String reason) {
        IntResult messsage = new IntResult(code, reason);
        enqueueFrame(messsage);
        closing = false;
        connectRequested = false;
        reconnectEnabled = false;
    }

    @Override
    public void sendMessage(byte[] data, boolean binary) {
        if (binary) {
            enqueueFrame(new BinaryResult(data));
        } else {
            enqueueFrame(new RawBytesResult(data));
        }
    }

    /**
     * Cancels every timer, tears down with the given join choice, stops the scheduler and drops
     * the handler; no onClose is delivered.
     */
    @Override
    public synchronized void abort(boolean joinReader) {
        if (pingerFuture != null) {
            pingerFuture.cancel(true);
        }

        if (pingTimeoutFuture != null) {
            pingTimeoutFuture.cancel(true);
        }
        if (handshakeFuture != null) {
            handshakeFuture.cancel(true);
        }
        if (socketTimeoutFuture != null) {
            socketTimeoutFuture.cancel(true);
            SdkLog.debug(TAG + "," + name + "," + tag, "mSocketTimeoutTask cancel");
        }

        closeAndCleanup(joinReader);

        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }

        eventLoop.removeAll();

        closing = true;
        handler = null;
    }

    @Override
    public boolean isConnected() {
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    /**
     * SEND_PING_SUCCESS fires once the frame is queued, before it is written.
     */
    @Override
    public void ping() {
        enqueueFrame(new BytesPayload());
        if (handler != null) {
            handler.onEvent(WebSocketHandler.Event.SEND_PING_SUCCESS, "");
        }

    }

    @Override
    public synchronized void abort() {
        if (pingerFuture != null) {
            pingerFuture.cancel(true);
        }

        if (pingTimeoutFuture != null) {
            pingTimeoutFuture.cancel(true);
        }
        if (handshakeFuture != null) {
            handshakeFuture.cancel(true);
        }
        if (socketTimeoutFuture != null) {
            socketTimeoutFuture.cancel(true);
            SdkLog.debug(TAG + "," + name + "," + tag, "mSocketTimeoutTask cancel");
        }

        closeAndCleanup();

        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }

        eventLoop.removeAll();

        closing = true;
        handler = null;
    }

    @Override
    public void disconnect(int reconnectionSeconds) {
        disconnect(reconnectionSeconds, null);
    }

    @Override
    public void pong(byte[] data) {
        BytesResponse frame = new BytesResponse(data);
        enqueueFrame(frame);
    }

    @Override
    public void connect(String wsUri, WebSocketHandler handler, ConnectionConfig options) throws WebSocketException {
        connect(wsUri, null, handler, options, null);
    }

    /**
     * Refreshes network info, tells DnsManager the host and IP failed, picks a WiFi or mobile
     * network name, sends report 12521 and starts a connectivity check; exceptions are printed so
     * the failure path that called it continues.
     */
    public final void reportNetworkState() {
        try {
            DeviceUtil.refreshNetworkInfo(context);
            DnsManager.getInstance().onNetworkFailed(this.uri.toString(), this.host, this.resolvedIp);
            if (NetworkUtil.isNetworkConnected(context)) {
                if ("WIFI".equalsIgnoreCase(Minerix.netStatus)) {
                    networkName = NetworkUtil.getWifiName(context);
                } else {
                    networkName = NetworkUtil.getMobileNetworkName();
                }
            }
            dispatchReport("12521",
                    ActivityTracker.describeAddress(networkName, inetAddress, remoteAddress));
            ConnectivityChecker.getInstance().postCheck(this.name, resolvedIp, port);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Exactly "ping2:" gets the current uptime appended, so at uptime 5000 the frame is
     * "ping2:5000", and the pong2 check later compares against that same number.
     */
    @Override
    public void sendMessage(String message) {
        if (message != null && message.equals("ping2:")) {
            long currentTime = SystemClock.uptimeMillis();
            eventLoop.sendMessage(new TimeResult(currentTime));
            enqueueFrame(new NamedResult(message + currentTime));
        } else {
            enqueueFrame(new NamedResult(message));
        }
    }

    /**
     * Opens the TCP or TLS connection off the caller's thread, then starts the reader and writer
     * and sends the handshake.
     */
    public class WebSocketConnector extends Thread {
        public boolean blockingDns;

        public WebSocketConnector(boolean blockingDns) {
            this.blockingDns = blockingDns;
        }

        @Override
        public void run() {
            Thread.currentThread().setName("WebSocketConnector");

            // guard against a connect that never returns: fires after the connect timeout + 1000 ms
            if (GameConfig.socketTimeoutTaskEnabled) {
                SdkLog.debug(TAG + "," + name + "," + tag, "mSocketTimeoutTask start=");
                // The guard is cancelled by the handshake reply or onClosed, so it also covers a
                // handshake that never answers; with a 10000 ms connect timeout it fires at 11000
                // ms.
                socketTimeoutFuture = getScheduler().schedule(socketTimeoutRunnable, options.getConnectTimeout() + 1000,
                        TimeUnit.MILLISECONDS);
            }

            try {
                // The socket is created unconnected so TLS protocols and the timeout can be set
                // before connect.
                if ("wss".equalsIgnoreCase(scheme)) {
                    socket = SSLSocketFactory.getDefault().createSocket();
                } else {
                    socket = SocketFactory.getDefault().createSocket();
                }

                if (options.getTlsProtocols() != null) {
                    configureTlsProtocols(socket, options.getTlsProtocols());
                }

                // On the async path resolvedIp was already set by the DNS callback, so only the
                // blocking path resolves here.
                if (this.blockingDns) {
                    try {
                        resolvedIp = DnsManager.getInstance().adjustHost(host);
                        SdkLog.infoFormatted(TAG + "," + name + "," + tag, "connect url: %s host: %s with DnsManager reslove ip: %s", uri.toString(), host, resolvedIp);
                        String msg = String.format(Locale.US, "websocket:%s,url: %s, host: %s -> ip: %s", name, uri.toString(), host, resolvedIp);
                        dispatchReport("12511", TextUtil.encodeBase64(msg));
                    } catch (Exception ex) {
                        // report the failure and fall back to the plain host
                        String msg = "WebSocketConnector -> DnsManager.getHostAddress got Exception: "
                                + ActivityTracker.encodeStackTrace(ex);
                        dispatchReport("12200", msg);
                        resolvedIp = host;
                    }
                }

                // From an IP literal InetSocketAddress needs no lookup; an unresolved name leaves
                // getAddress null, which the check below reports as code 2.
                remoteAddress = new InetSocketAddress(resolvedIp, port);
                InetAddress resolvedAddress = remoteAddress.getAddress();

                if (GameConfig.minerixDebug) {
                    Minerix.recordEvent("12200", "minerix debug inetAddress:" +
                            "  mWsReslovedIp=" + resolvedIp + " inetAddress=" + resolvedAddress
                            + " mName=" + name + " mSocket=" + socket);
                }
                if (resolvedAddress == null) {
                    reportNetworkState();
                    eventLoop.sendMessage(new StringResult(String.format("InetSocketAddress(%s,%s).getAddress failed", resolvedIp, port)));
                    return;
                }

                byte[] address = resolvedAddress.getAddress();
                if (GameConfig.minerixDebug) {
                    Minerix.recordEvent("12200", "minerix debug address: " +
                            " mWsReslovedIp=" + resolvedIp + " address=" + address
                            + " mName=" + name + " mSocket=" + socket);
                }
                if (address == null) {
                    reportNetworkState();
                    eventLoop.sendMessage(new StringResult(String.format("mInetAddress.getAddress() failed,mWsReslovedIp:%s,mWsPort%s", resolvedIp, port)));
                    return;
                }
                // Pairs the host name with the resolved bytes, so no further lookup happens and
                // the name stays available to TLS.
                inetAddress = InetAddress.getByAddress(host, address);
                if (GameConfig.minerixDebug) {
                    Minerix.recordEvent("12200", "minerix debug before connect:" +
                            "  mWsReslovedIp=" + resolvedIp + " mInetAddress=" + inetAddress
                            + " mName=" + name + " mSocket=" + socket);
                }

                // Blocks up to the connect timeout in milliseconds.
                socket.connect(new InetSocketAddress(inetAddress, port), options.getConnectTimeout());
                if (GameConfig.minerixDebug) {
                    Minerix.recordEvent("12200", "minerix debug after connect:" +
                            "  mWsReslovedIp=" + resolvedIp + " mInetAddress=" + inetAddress
                            + " mName=" + name + " mSocket=" + socket);
                }
                // Read timeout for the reader and Nagle setting come from the options.
                socket.setSoTimeout(options.getSoTimeout());
                socket.setTcpNoDelay(options.isTcpNoDelay());
                if (socket instanceof SSLSocket) {
                    verifyHostname((SSLSocket) socket, host);
                }
            } catch (IOException e) {
                // Every setup failure reports the network state and becomes a StringResult, that
                // is code 2, which may reconnect.
                reportNetworkState();
                eventLoop.sendMessage(new StringResult(e.getMessage()));
                if (GameConfig.minerixDebug) {
                    Minerix.recordEvent("12200", "minerix debug IOException: " +
                            " e.getMessage()=" + e.getMessage() + " mName=" + name + " mSocket=" + socket);
                }
                return;
            } catch (Exception e) {
                reportNetworkState();
                eventLoop.sendMessage(new StringResult(e.getMessage()));
                if (GameConfig.minerixDebug) {
                    Minerix.recordEvent("12200", "minerix debug Exception: " +
                            " e.getMessage()=" + e.getMessage() + " mName=" + name + " mSocket=" + socket);
                }
                return;
            }
            scheduler = getScheduler();
            if (isConnected()) {
                try {
                    startReader();
                    startWriter();

                    // The handshake request goes through the writer like any frame; the server's
                    // reply comes back as a MapResult.
                    RouteResult hsMsg = new RouteResult(host + ":" + port);
                    hsMsg.separator = path;
                    hsMsg.tag = query;
                    hsMsg.parts = subProtocols;
                    hsMsg.params = headers;
                    enqueueFrame(hsMsg); // start WS handshake
                    reconnectEnabled = true;

                    // Armed in seconds; the handshake reply cancels it.
                    handshakeFuture = getScheduler().schedule(handshakeRunnable, options.getHandshakeTimeout(), TimeUnit.SECONDS);
                    if (GameConfig.minerixDebug) {
                        Minerix.recordEvent("12200", "minerix debug ClientHandshake " + " mName=" + name + " mSocket=" + socket);
                    }
                } catch (Exception e) {
                    // A failure while starting the threads or queuing the handshake becomes code
                    // 5.
                    eventLoop.sendMessage(new ExceptionResult(e));
                }
            } else {
                reportNetworkState();
                eventLoop.sendMessage(new StringResult("Could not connect to WebSocket server"));
            }
        }
    }
}
