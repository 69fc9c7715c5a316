package app.websocket.transport;

import android.util.Base64;

import app.message2.BinaryResult;
import app.message2.BytesPayload;
import app.message2.BytesResponse;
import app.message2.Frame;
import app.message2.IntResult;
import app.message2.NamedResult;
import app.message2.RawBytesResult;
import app.message2.RouteResult;
import config.ConnectionConfig;
import io.crossbar.autobahn.websocket.exceptions.ParseFailed;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;

/**
 * Turns the frames that WebSocketConnection queues into the bytes of RFC 6455: the opening
 * handshake request, and client frames, always masked. Each message goes out as one frame.
 */
public class WebSocketWriter {
    public static final int OPCODE_TEXT = 1;
    public static final int OPCODE_BINARY = 2;
    public static final int OPCODE_CLOSE = 8;
    public static final int OPCODE_PING = 9;
    public static final int OPCODE_PONG = 10;

    private final ConnectionConfig options;
    private final SecureRandom random = new SecureRandom();

    public WebSocketWriter(ConnectionConfig options) {
        this.options = options;
    }

    /**
     * Throws ParseFailed for a frame type it does not know, a control payload over 125 bytes, or a
     * message larger than the send buffer size.
     */
    public byte[] encode(Frame frame) throws ParseFailed {
        if (frame instanceof RouteResult) {
            return encodeHandshake((RouteResult) frame);
        } else if (frame instanceof NamedResult) {
            String text = ((NamedResult) frame).name;
            return encodeFrame(OPCODE_TEXT, text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8));
        } else if (frame instanceof RawBytesResult) {
            return encodeFrame(OPCODE_TEXT, ((RawBytesResult) frame).data);
        } else if (frame instanceof BinaryResult) {
            return encodeFrame(OPCODE_BINARY, ((BinaryResult) frame).data);
        } else if (frame instanceof BytesPayload) {
            return encodeFrame(OPCODE_PING, ((BytesPayload) frame).bytes);
        } else if (frame instanceof BytesResponse) {
            return encodeFrame(OPCODE_PONG, ((BytesResponse) frame).bytes);
        } else if (frame instanceof IntResult) {
            return encodeFrame(OPCODE_CLOSE, closePayload((IntResult) frame));
        }
        throw new ParseFailed("unknown frame " + (frame == null ? "null" : frame.getClass().getName()));
    }

    /**
     * The handshake frame carries "host:port" in path, the request path in separator, the query in
     * tag, the origin in query, the subprotocols in parts and extra headers in params.
     */
    private byte[] encodeHandshake(RouteResult hs) {
        byte[] key = new byte[16];
        random.nextBytes(key);
        StringBuilder sb = new StringBuilder();
        sb.append("GET ").append(hs.separator == null ? "/" : hs.separator);
        if (hs.tag != null && !hs.tag.isEmpty()) {
            sb.append('?').append(hs.tag);
        }
        sb.append(" HTTP/1.1\r\n");
        sb.append("Host: ").append(hs.path).append("\r\n");
        sb.append("Upgrade: websocket\r\n");
        sb.append("Connection: Upgrade\r\n");
        sb.append("Sec-WebSocket-Key: ").append(Base64.encodeToString(key, Base64.NO_WRAP)).append("\r\n");
        if (hs.query != null && !hs.query.isEmpty()) {
            sb.append("Origin: ").append(hs.query).append("\r\n");
        }
        if (hs.parts != null && hs.parts.length > 0) {
            sb.append("Sec-WebSocket-Protocol: ");
            for (int i = 0; i < hs.parts.length; i++) {
                if (i > 0) {
                    sb.append(", ");
                }
                sb.append(hs.parts[i]);
            }
            sb.append("\r\n");
        }
        if (hs.params != null) {
            for (Map.Entry<String, String> header : hs.params.entrySet()) {
                sb.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
            }
        }
        sb.append("Sec-WebSocket-Version: 13\r\n");
        sb.append("\r\n");
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * A code of 0 or less sends an empty close frame; otherwise the code, then the reason in UTF-8.
     */
    private byte[] closePayload(IntResult close) throws ParseFailed {
        if (close.code <= 0) {
            return null;
        }
        byte[] reason = close.message == null ? new byte[0] : close.message.getBytes(StandardCharsets.UTF_8);
        if (reason.length > 123) {
            throw new ParseFailed("close reason too long (" + reason.length + ")");
        }
        byte[] payload = new byte[2 + reason.length];
        payload[0] = (byte) ((close.code >> 8) & 0xff);
        payload[1] = (byte) (close.code & 0xff);
        System.arraycopy(reason, 0, payload, 2, reason.length);
        return payload;
    }

    private byte[] encodeFrame(int opcode, byte[] payload) throws ParseFailed {
        int len = payload == null ? 0 : payload.length;
        if (opcode >= OPCODE_CLOSE && len > 125) {
            throw new ParseFailed("control frame payload too long (" + len + ")");
        }
        if (len > options.getSendBufferSize()) {
            throw new ParseFailed("message payload exceeds payload limit (" + len + ")");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(len + 14);
        // FIN set, no extensions
        out.write(0x80 | opcode);
        if (len <= 125) {
            out.write(0x80 | len);
        } else if (len <= 0xffff) {
            out.write(0x80 | 126);
            out.write((len >> 8) & 0xff);
            out.write(len & 0xff);
        } else {
            out.write(0x80 | 127);
            for (int shift = 56; shift >= 0; shift -= 8) {
                out.write((int) (((long) len >> shift) & 0xff));
            }
        }
        byte[] mask = new byte[4];
        random.nextBytes(mask);
        out.write(mask, 0, 4);
        for (int i = 0; i < len; i++) {
            out.write(payload[i] ^ mask[i & 3]);
        }
        return out.toByteArray();
    }
}
