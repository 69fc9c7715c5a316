package app.websocket.transport;

import app.dispatch.MessageDispatcher;
import app.message2.BinaryResult;
import app.message2.BytesPayload;
import app.message2.BytesResponse;
import app.message2.ErrorResult;
import app.message2.ExceptionResult;
import app.message2.IntResult;
import app.message2.MapResult;
import app.message2.NamedResult;
import app.message2.TextPayload;
import app.message2.WebSocketFailure;
import app.util.SdkLog;
import config.ConnectionConfig;
import io.crossbar.autobahn.websocket.exceptions.WebSocketException;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the server side of a WebSocket on its own thread: first the reply to the opening
 * handshake, then RFC 6455 frames. Everything it reads goes to the connection's event loop as a
 * message. Fragmented messages are joined; a close frame ends the reading.
 */
public class WebSocketReader extends Thread {
    private static final String TAG = "WebSocketReader";
    private static final int MAX_HANDSHAKE_SIZE = 64 * 1024;

    private final MessageDispatcher messenger;
    private final ConnectionConfig options;
    private final InputStream input;
    private volatile boolean stopped = false;
    // opcode of the fragmented message being joined, or -1
    private int messageOpcode = -1;
    private final ByteArrayOutputStream messagePayload = new ByteArrayOutputStream();

    public WebSocketReader(MessageDispatcher messenger, Socket socket, ConnectionConfig options, String name) throws IOException {
        super(name);
        this.messenger = messenger;
        this.options = options;
        this.input = new BufferedInputStream(socket.getInputStream(), options.getBufferSize());
    }

    /**
     * Only signals: a reader blocked in a read stops once the socket is closed. Nothing more is
     * posted after this.
     */
    public void quit() {
        stopped = true;
    }

    @Override
    public void run() {
        try {
            if (readHandshake()) {
                while (!stopped && readFrame()) {
                    // one frame per turn
                }
            }
        } catch (WebSocketException e) {
            if (!stopped) {
                messenger.sendMessage(new WebSocketFailure(e));
            }
        } catch (SocketException e) {
            if (!stopped) {
                messenger.sendMessage(new ErrorResult(null));
            }
        } catch (IOException e) {
            if (!stopped) {
                messenger.sendMessage(new ErrorResult(e.getMessage()));
            }
        } catch (Exception e) {
            if (!stopped) {
                messenger.sendMessage(new ExceptionResult(e));
            }
        }
        stopped = true;
        SdkLog.debug(TAG, "ended");
    }

    /**
     * Posts the response headers, names in lower case, when the server switches protocols (101),
     * and the status otherwise. Returns whether frames follow.
     */
    private boolean readHandshake() throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        while (matched < 4) {
            int b = readByte();
            head.write(b);
            if (b == (matched % 2 == 0 ? '\r' : '\n')) {
                matched++;
            } else {
                matched = b == '\r' ? 1 : 0;
            }
            if (head.size() > MAX_HANDSHAKE_SIZE) {
                throw new IOException("handshake reply too long");
            }
        }
        String[] lines = new String(head.toByteArray(), StandardCharsets.UTF_8).split("\r\n");
        String[] status = lines[0].split(" ", 3);
        int code = -1;
        if (status.length >= 2 && status[0].startsWith("HTTP")) {
            try {
                code = Integer.parseInt(status[1]);
            } catch (NumberFormatException ignored) {
                // stays -1
            }
        }
        if (code != 101) {
            messenger.sendMessage(new TextPayload(code + (status.length > 2 ? " " + status[2] : "")));
            stopped = true;
            return false;
        }
        Map<String, String> headers = new HashMap<>();
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                headers.put(lines[i].substring(0, colon).trim().toLowerCase(java.util.Locale.US),
                        lines[i].substring(colon + 1).trim());
            }
        }
        messenger.sendMessage(new MapResult(headers));
        return true;
    }

    /**
     * Returns false after a close frame.
     */
    private boolean readFrame() throws IOException, WebSocketException {
        int b0 = readByte();
        int b1 = readByte();
        boolean fin = (b0 & 0x80) != 0;
        int opcode = b0 & 0x0f;
        if ((b0 & 0x70) != 0) {
            throw new WebSocketException("RSV != 0 and no extension negotiated");
        }
        if ((b1 & 0x80) != 0) {
            throw new WebSocketException("masked server frame");
        }
        long len = b1 & 0x7f;
        if (len == 126) {
            len = (readByte() << 8) | readByte();
            if (len < 126) {
                throw new WebSocketException("invalid data frame length (not using minimal length encoding)");
            }
        } else if (len == 127) {
            len = 0;
            for (int i = 0; i < 8; i++) {
                len = (len << 8) | readByte();
            }
            if (len < 0) {
                throw new WebSocketException("invalid data frame length (> 2^63)");
            }
            if (len < 65536) {
                throw new WebSocketException("invalid data frame length (not using minimal length encoding)");
            }
        }

        if (opcode >= 8) {
            if (!fin) {
                throw new WebSocketException("fragmented control frame");
            }
            if (len > 125) {
                throw new WebSocketException("control frame with payload length > 125 octets");
            }
            if (opcode != 8 && opcode != 9 && opcode != 10) {
                throw new WebSocketException("control frame using reserved opcode " + opcode);
            }
            if (opcode == 8 && len == 1) {
                throw new WebSocketException("received close control frame with payload len 1");
            }
        } else {
            if (opcode != 0 && opcode != 1 && opcode != 2) {
                throw new WebSocketException("data frame using reserved opcode " + opcode);
            }
            if (opcode == 0 && messageOpcode == -1) {
                throw new WebSocketException("received continuation data frame outside fragmented message");
            }
            if (opcode != 0 && messageOpcode != -1) {
                throw new WebSocketException("received non-continuation data frame while inside fragmented message");
            }
        }
        if (len > options.getRecvBufferSize()) {
            throw new WebSocketException("frame payload too large");
        }
        byte[] payload = new byte[(int) len];
        readFully(payload);

        if (opcode == 8) {
            int code = 1005;
            String reason = null;
            if (payload.length >= 2) {
                code = ((payload[0] & 0xff) << 8) | (payload[1] & 0xff);
                if (!isValidCloseCode(code)) {
                    throw new WebSocketException("invalid close code " + code);
                }
                if (payload.length > 2) {
                    reason = decodeUtf8(payload, 2, payload.length - 2, "invalid close reasons (not UTF-8)");
                }
            }
            messenger.sendMessage(new IntResult(code, reason));
            // nothing may follow a close frame
            stopped = true;
            return false;
        } else if (opcode == 9) {
            messenger.sendMessage(new BytesPayload(payload.length == 0 ? null : payload));
            return true;
        } else if (opcode == 10) {
            messenger.sendMessage(new BytesResponse(payload.length == 0 ? null : payload));
            return true;
        }

        if (opcode != 0) {
            messageOpcode = opcode;
        }
        if (messagePayload.size() + payload.length > options.getRecvBufferSize()) {
            throw new WebSocketException("message payload too large");
        }
        messagePayload.write(payload, 0, payload.length);
        if (fin) {
            byte[] message = messagePayload.toByteArray();
            messagePayload.reset();
            if (messageOpcode == 1) {
                messenger.sendMessage(new NamedResult(decodeUtf8(message, 0, message.length,
                        "invalid UTF-8 in text message payload")));
            } else {
                messenger.sendMessage(new BinaryResult(message));
            }
            messageOpcode = -1;
        }
        return true;
    }

    private static boolean isValidCloseCode(int code) {
        return (code >= 1000 && code <= 1003) || (code >= 1007 && code <= 1011) || (code >= 3000 && code <= 4999);
    }

    private static String decodeUtf8(byte[] data, int offset, int length, String error) throws WebSocketException {
        try {
            return StandardCharsets.UTF_8.newDecoder()
                    .onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(data, offset, length)).toString();
        } catch (CharacterCodingException e) {
            throw new WebSocketException(error);
        }
    }

    /**
     * A socket read timeout only means no data yet: the read is retried until quit.
     */
    private int readByte() throws IOException {
        while (true) {
            try {
                int b = input.read();
                if (b < 0) {
                    throw new SocketException("connection closed by peer");
                }
                return b;
            } catch (SocketTimeoutException e) {
                if (stopped) {
                    throw e;
                }
            }
        }
    }

    private void readFully(byte[] buffer) throws IOException {
        int done = 0;
        while (done < buffer.length) {
            try {
                int n = input.read(buffer, done, buffer.length - done);
                if (n < 0) {
                    throw new SocketException("connection closed by peer");
                }
                done += n;
            } catch (SocketTimeoutException e) {
                if (stopped) {
                    throw e;
                }
            }
        }
    }
}
