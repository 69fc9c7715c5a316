/*
 * Serializes controller, touch, text, upload and session messages with the ControllerInput
 * protobuf types and wraps each one in a framed byte packet. Each build…Packet method except
 * buildPacket fills a protobuf builder, serializes it with toByteArray, and passes those bytes and
 * a four-byte channel tag to buildPacket. buildPacket prepends a fixed six-byte header and a
 * little-endian total length. Every ControllerMapping is wrapped in an InputList and sent on
 * INPUT_CHANNEL, while auth, upload, device status, handshake, timer, text, payload and string
 * requests each use their own tag. The methods share only the constant tags and header, so they
 * can be called in any order.
 */
package app.util;

import android.graphics.Point;
import android.text.TextUtils;

import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;

import app.cloud.InputOpData;
import app.cloud.UploadChunk;
import proto.ControllerInput;

public class InputPacketBuilder {

    public static final String TAG = "q0";
    /**
     * Six bytes that buildPacket copies to offsets 0 to 5 of every packet, ahead of the length
     * field.
     */
    public static final byte[] MAGIC_HEADER = new byte[]{67, 85, 80, 75, 1, 0};
    /**
     * Tag for every packet whose body is an InputList of ControllerMapping entries; buildPacket
     * writes the chosen tag at offsets 10 to 13.
     */
    public static final byte[] INPUT_CHANNEL = new byte[]{6, 1, 0, 0};
    public static final byte[] STRING_CHANNEL = new byte[]{6, 1, 2, 0};
    public static final byte[] CHANNEL_TYPE_1_1 = new byte[]{6, 1, 1, 0};
    public static final byte[] DEVICE_CHANNEL = new byte[]{6, 1, 3, 0};
    public static final byte[] CHANNEL_TYPE_3_5 = new byte[]{6, 3, 5, 0};
    public static final byte[] CHANNEL_TYPE_4_8 = new byte[]{6, 4, 8, 0};
    public static final byte[] CHANNEL_TYPE_4_11 = new byte[]{6, 4, 11, 0};
    public static final byte[] KEY_CHANNEL = new byte[]{6, 4, 12, 0};
    public static final byte[] RESET_CHANNEL = new byte[]{6, 1, 7, 0};
    public static final byte[] CONFIG_CHANNEL = new byte[]{6, 7, 0, 0};
    public static final byte[] TEXT_INPUT_CHANNEL = new byte[]{6, 7, 1, 0};
    public static final byte[] PAYLOAD_CHANNEL = new byte[]{6, 4, 16, 0};
    public static final byte[] TEXT_CHANNEL = new byte[]{6, 7, 2, 0};
    public static final String PONG_PREFIX = "pong:";
    public static final String BITRATE_PREFIX = "BitrateModifiedTo:";
    public static final String SDP_KEY = "gsproxy_sdp";

    /**
     * 构建数据包
     *
     * @param data        body 数据
     */
    public static byte[] buildPacket(byte[] magicHeader, byte[] data) {
        // The 14 framing bytes (6 header, 4 length, 4 channel) count toward the length, so a
        // 10-byte body gives totalLength 24, written at offset 6 as 24, 0, 0, 0.
        int totalLength = 14 + data.length;
        byte[] buf = new byte[totalLength];
        byte[] temp = intToLeBytes(totalLength);
        System.arraycopy(MAGIC_HEADER, 0, buf, 0, 6);
        System.arraycopy(temp, 0, buf, 6, 4);
        // The first argument, not MAGIC_HEADER, is the channel tag stored at offsets 10 to 13; it
        // must hold at least four bytes or arraycopy throws, and any bytes past the fourth are
        // ignored.
        System.arraycopy(magicHeader, 0, buf, 10, 4);
        // 3.添加数据部分body
        System.arraycopy(data, 0, buf, 14, data.length);
        return buf;
    }

    /**
     * Always produces four bytes, least significant first, matching the length slot buildPacket
     * reserves.
     */
    public static byte[] intToLeBytes(int i) {
        return intToBytes(i, 4);
    }

    public static byte[] buildInputListPacket(ArrayList<InputOpData.InputEvent2> inputEventList) {
        // A null or empty list yields null rather than a packet, so callers must check before
        // sending.
        if (inputEventList == null || inputEventList.size() == 0) return null;
        ControllerInput.InputList.Builder inputListBuilder = ControllerInput.InputList.newBuilder();
        for (InputOpData.InputEvent2 inputEvent2 : inputEventList) {
            // Null entries are skipped, so a list holding only nulls still yields a 14-byte packet
            // whose InputList serializes to an empty body.
            if (inputEvent2 == null) continue;
            ControllerInput.ControllerMapping data = toInputEvent(inputEvent2);
            if (data != null) {
                inputListBuilder.addMapping(data);
            }
        }
        byte[] body = inputListBuilder.build().toByteArray();
        return buildPacket(INPUT_CHANNEL, body);
    }

    /**
     * Maps op and state by their numeric values through forNumber, which returns null for a number
     * the enum lacks, and the generated setter then throws NullPointerException. A null op, state
     * or point leaves that field unset, while amount is always written.
     */
    public static ControllerInput.ControllerMapping toInputEvent(InputOpData.InputEvent2 data) {
        if (data == null) return null;
        ControllerInput.ControllerMapping.Builder builder = ControllerInput.ControllerMapping.newBuilder();
        if (data.op != null) {
            builder.setType(ControllerInput.ControllerMapping.ControllerSlot.forNumber(data.op.getValue()));
        }
        builder.setValue(data.amount);
        if (data.state != null) {
            builder.setState(ControllerInput.ControllerMapping.InputState.forNumber(data.state.getValue()));
        }
        if (data.startPoint != null) {
            ControllerInput.PointMessage.Builder pointMessage = ControllerInput.PointMessage.newBuilder().setX(data.startPoint.x).setY(data.startPoint.y);
            builder.setStartPoint(pointMessage);
        }
        if (data.endPoint != null) {
            ControllerInput.PointMessage.Builder pointMessage = ControllerInput.PointMessage.newBuilder().setX(data.endPoint.x).setY(data.endPoint.y);
            builder.setEndPoint(pointMessage);
        }
        return builder.build();
    }

    /**
     * The token is left out when null or empty, while appId and protocolVersion are always set;
     * the request travels on TEXT_INPUT_CHANNEL.
     */
    public static byte[] buildAuthPacket(String appId, String accessToken, int protocolVersion) {
        ControllerInput.AuthRequest.Builder builder = ControllerInput.AuthRequest.newBuilder();
        builder.setAppId(appId);
        if (!TextUtils.isEmpty(accessToken)) builder.setToken(accessToken);
        builder.setVersion(protocolVersion);
        byte[] body = builder.build().toByteArray();
        return buildPacket(TEXT_INPUT_CHANNEL, body);
    }

    /**
     * Packs one chunk of an upload, with its position in the whole, and sends it on
     * CONFIG_CHANNEL.
     */
    public static byte[] buildDeviceInfoPacket(UploadChunk chunk) {
        ControllerInput.UploadRequest.Builder builder = ControllerInput.UploadRequest.newBuilder();
        builder.setSuffix(chunk.suffix);
        builder.setType(chunk.type);
        if (!TextUtils.isEmpty(chunk.cloudPath)) {
            builder.setCloudPath(chunk.cloudPath);
        }
        // totalSize, chunkCount and chunkIndex are narrowed to int, so values beyond
        // Integer.MAX_VALUE wrap and must be kept in range by the caller.
        builder.setTotalSize((int) chunk.totalSize);
        builder.setChunkCount((int) chunk.chunkCount);
        builder.setChunkIndex((int) chunk.chunkIndex);
        builder.setOffset(chunk.offset);
        if (!TextUtils.isEmpty(chunk.cloudPath)) {
            builder.setMd5(chunk.md5);
        }
        // ByteString.copyFrom copies the chunk bytes, so the caller may reuse chunk.data once this
        // method returns.
        builder.setData(ByteString.copyFrom(chunk.data));
        if (!TextUtils.isEmpty(chunk.name)) {
            builder.setName(chunk.name);
        }

        byte[] body = builder.build().toByteArray();
        return buildPacket(CONFIG_CHANNEL, body);
    }

    /**
     * Sends data as the value of a single OP_XINPUT_BUTTONS mapping; a negative id leaves the
     * index unset and an empty name leaves the name unset, the same pattern the trigger and stick
     * builders follow.
     */
    public static byte[] buildGamepadButtonPacket(int data, String name, int id) {
        SdkLog.info(TAG, "getGamePadData:" + data);
        ControllerInput.ControllerMapping.Builder builder = ControllerInput.ControllerMapping.newBuilder();
        builder.setType(ControllerInput.ControllerMapping.ControllerSlot.OP_XINPUT_BUTTONS);
        builder.setValue(data);
        if (id >= 0) builder.setIndex(id);
        if (!TextUtils.isEmpty(name)) builder.setName(name);
        ControllerInput.ControllerMapping gamePadData = builder.build();
        ControllerInput.InputList.Builder inputListBuilder = ControllerInput.InputList.newBuilder();
        inputListBuilder.addMapping(gamePadData);
        byte[] body = inputListBuilder.build().toByteArray();
        return buildPacket(INPUT_CHANNEL, body);
    }

    /**
     * Same shape as buildGamepadButtonPacket with the left-trigger slot.
     */
    public static byte[] buildLeftTriggerPacket(int data, String name, int id) {
        ControllerInput.ControllerMapping.Builder builder = ControllerInput.ControllerMapping.newBuilder();
        builder.setType(ControllerInput.ControllerMapping.ControllerSlot.OP_XINPUT_LEFT_TRIGGER);
        builder.setValue(data);
        if (id >= 0) builder.setIndex(id);
        if (!TextUtils.isEmpty(name)) builder.setName(name);
        ControllerInput.ControllerMapping gamePadData = builder.build();
        ControllerInput.InputList.Builder inputListBuilder = ControllerInput.InputList.newBuilder();
        inputListBuilder.addMapping(gamePadData);
        byte[] body = inputListBuilder.build().toByteArray();
        // This second build only produces a text form for the debug log; the packet body comes
        // from the first build.
        String bodyStr = inputListBuilder.build().toString();
        SdkLog.debug(TAG, "getGamePadLTData bodyStr:" + TextUtil.removeLineBreaks(bodyStr));
        return buildPacket(INPUT_CHANNEL, body);
    }

    /**
     * Mirrors buildLeftTriggerPacket with the right-trigger slot, logging at info level instead of
     * debug.
     */
    public static byte[] buildRightTriggerPacket(int data, String name, int id) {
        ControllerInput.ControllerMapping.Builder builder = ControllerInput.ControllerMapping.newBuilder();
        builder.setType(ControllerInput.ControllerMapping.ControllerSlot.OP_XINPUT_RIGHT_TRIGGER);
        builder.setValue(data);
        if (id >= 0) builder.setIndex(id);
        if (!TextUtils.isEmpty(name)) builder.setName(name);
        ControllerInput.ControllerMapping gamePadData = builder.build();
        ControllerInput.InputList.Builder inputListBuilder = ControllerInput.InputList.newBuilder();
        inputListBuilder.addMapping(gamePadData);
        byte[] body = inputListBuilder.build().toByteArray();
        String bodyStr = inputListBuilder.build().toString();
        SdkLog.info(TAG, "getGamePadRTData:" + TextUtil.removeLineBreaks(bodyStr));
        return buildPacket(INPUT_CHANNEL, body);
    }

    /**
     * Splits the point into two mappings in one InputList, x as OP_XINPUT_THUMB_LX first and y as
     * OP_XINPUT_THUMB_LY second, both with the same index and name; start must be non-null. For
     * example, (120, -40) sends value 120 then value -40.
     */
    public static byte[] buildLeftStickPacket(Point start, String name, int id) {
        ControllerInput.ControllerMapping.Builder controllerMappingBuilder1 = ControllerInput.ControllerMapping.newBuilder();
        controllerMappingBuilder1.setType(ControllerInput.ControllerMapping.ControllerSlot.OP_XINPUT_THUMB_LX);
        controllerMappingBuilder1.setValue(start.x);
        if (id >= 0) controllerMappingBuilder1.setIndex(id);
        if (!TextUtils.isEmpty(name)) controllerMappingBuilder1.setName(name);
        ControllerInput.ControllerMapping gamePadData1 = controllerMappingBuilder1.build();

        ControllerInput.InputList.Builder inputListBuilder = ControllerInput.InputList.newBuilder();
        inputListBuilder.addMapping(gamePadData1);

        ControllerInput.ControllerMapping.Builder controllerMappingBuilder2 = ControllerInput.ControllerMapping.newBuilder();
        controllerMappingBuilder2.setType(ControllerInput.ControllerMapping.ControllerSlot.OP_XINPUT_THUMB_LY);
        controllerMappingBuilder2.setValue(start.y);
        if (id >= 0) controllerMappingBuilder2.setIndex(id);
        if (!TextUtils.isEmpty(name)) controllerMappingBuilder2.setName(name);
        ControllerInput.ControllerMapping gamePadData2 = controllerMappingBuilder2.build();
        inputListBuilder.addMapping(gamePadData2);

        byte[] body = inputListBuilder.build().toByteArray();
        String bodyStr = inputListBuilder.build().toString();
        SdkLog.info(TAG, "getGamePadStickData:" + TextUtil.removeLineBreaks(bodyStr));

        return buildPacket(INPUT_CHANNEL, body);
    }

    /**
     * Reports a gamepad's state inside an Envelope marked ANDROID rather than an InputList;
     * productName goes into the vendorId field and the packet uses DEVICE_CHANNEL.
     */
    public static byte[] buildGamepadStatusPacket(String productName, int index, ControllerInput.GamepadStatus.DeviceState state) {
        SdkLog.debug(TAG, "getGamepadStatusData=inputDevice= state:" + state + " verdorId:" + productName + " index:" + index);
        ControllerInput.Envelope.Builder builder = ControllerInput.Envelope.newBuilder();
        builder.setPlatform(ControllerInput.Platform.ANDROID);
        ControllerInput.GamepadStatus.Builder statusBuilder = ControllerInput.GamepadStatus.newBuilder();
        statusBuilder.setVendorId(productName);
        statusBuilder.setIndex(index);
        statusBuilder.setState(state);
        builder.setInputDevice(statusBuilder.build());
        SdkLog.debug(TAG, "inputDevice: " + builder.build());

        byte[] body = builder.build().toByteArray();
        return buildPacket(DEVICE_CHANNEL, body);
    }

    /**
     * Same two-mapping layout as buildLeftStickPacket with the RX and RY slots, without logging.
     */
    public static byte[] buildRightStickPacket(Point start, String name, int id) {
        ControllerInput.ControllerMapping.Builder controllerMappingBuilder1 = ControllerInput.ControllerMapping.newBuilder();
        controllerMappingBuilder1.setType(ControllerInput.ControllerMapping.ControllerSlot.OP_XINPUT_THUMB_RX);
        controllerMappingBuilder1.setValue(start.x);
        if (id >= 0) controllerMappingBuilder1.setIndex(id);
        if (!TextUtils.isEmpty(name)) controllerMappingBuilder1.setName(name);
        ControllerInput.ControllerMapping gamePadData1 = controllerMappingBuilder1.build();

        ControllerInput.InputList.Builder inputListBuilder = ControllerInput.InputList.newBuilder();
        inputListBuilder.addMapping(gamePadData1);

        ControllerInput.ControllerMapping.Builder controllerMappingBuilder2 = ControllerInput.ControllerMapping.newBuilder();
        controllerMappingBuilder2.setType(ControllerInput.ControllerMapping.ControllerSlot.OP_XINPUT_THUMB_RY);
        controllerMappingBuilder2.setValue(start.y);
        if (id >= 0) controllerMappingBuilder2.setIndex(id);
        if (!TextUtils.isEmpty(name)) controllerMappingBuilder2.setName(name);
        ControllerInput.ControllerMapping gamePadData2 = controllerMappingBuilder2.build();
        inputListBuilder.addMapping(gamePadData2);

        byte[] body = inputListBuilder.build().toByteArray();
        return buildPacket(INPUT_CHANNEL, body);
    }

    /**
     * Uses the same ANDROID Envelope and DEVICE_CHANNEL as buildGamepadStatusPacket, but sets only
     * the status type.
     */
    public static byte[] buildStatusPacket(ControllerInput.ProtoStatus statusType) {
        SdkLog.debug(TAG, "statusType:" + statusType);
        ControllerInput.Envelope.Builder builder = ControllerInput.Envelope.newBuilder();
        builder.setPlatform(ControllerInput.Platform.ANDROID);
        builder.setStatusType(statusType);
        byte[] body = builder.build().toByteArray();
        return buildPacket(DEVICE_CHANNEL, body);
    }

    /**
     * degree is sent unchanged as the mapping value, with no state, index or points.
     */
    public static byte[] buildMouseWheelPacket(int degree) {
        ControllerInput.ControllerMapping.Builder builder = ControllerInput.ControllerMapping.newBuilder();
        builder.setType(ControllerInput.ControllerMapping.ControllerSlot.OP_MOUSE_WHEEL);
        builder.setValue(degree);
        ControllerInput.ControllerMapping gamePadData = builder.build();

        ControllerInput.InputList.Builder inputListBuilder = ControllerInput.InputList.newBuilder();
        inputListBuilder.addMapping(gamePadData);
        byte[] body = inputListBuilder.build().toByteArray();
        String bodyStr = inputListBuilder.build().toString();
        SdkLog.info(TAG, "getMouseWheelData:" + TextUtil.removeLineBreaks(bodyStr));

        return buildPacket(INPUT_CHANNEL, body);
    }

    /**
     * Only session and version reach the HandshakeRequest, which is sent on KEY_CHANNEL.
     */
    public static byte[] buildHandshakePacket(String appId, String session, String version) {
        ControllerInput.HandshakeRequest.Builder builder = ControllerInput.HandshakeRequest.newBuilder();
        builder.setSessionId(session);
        builder.setVersion(version);
        byte[] body = builder.build().toByteArray();
        return buildPacket(KEY_CHANNEL, body);
    }

    /**
     * time is written unchanged as the timeout of a ResetTimerRequest on RESET_CHANNEL.
     */
    public static byte[] buildResetTimerPacket(int time) {
        SdkLog.debug(TAG, "getResetInputTimerData:" + time);
        ControllerInput.ResetTimerRequest.Builder builder = ControllerInput.ResetTimerRequest.newBuilder();
        builder.setTimeout(time);
        byte[] body = builder.build().toByteArray();
        return buildPacket(RESET_CHANNEL, body);
    }

    /**
     * value is fixed at 0 because position travels in the start and end points; positionMode, type
     * and state come straight from the caller.
     */
    public static byte[] buildTouchEventPacket(int sx, int sy, int ex, int ey, ControllerInput.ControllerMapping.PositionMode positionMode, ControllerInput.ControllerMapping.ControllerSlot type, ControllerInput.ControllerMapping.InputState state) {
        ControllerInput.ControllerMapping.Builder builder = ControllerInput.ControllerMapping.newBuilder();
        builder.setPositionMode(positionMode);
        builder.setType(type);
        builder.setValue(0);
        builder.setState(state);
        ControllerInput.PointMessage.Builder startPoint = ControllerInput.PointMessage.newBuilder();
        startPoint.setX(sx);
        startPoint.setY(sy);
        builder.setStartPoint(startPoint);
        ControllerInput.PointMessage.Builder endPoint = ControllerInput.PointMessage.newBuilder();
        endPoint.setX(ex);
        endPoint.setY(ey);
        builder.setEndPoint(endPoint);
        ControllerInput.ControllerMapping mapping = builder.build();
        ControllerInput.InputList.Builder inputListBuilder = ControllerInput.InputList.newBuilder();
        inputListBuilder.addMapping(mapping);
        byte[] body = inputListBuilder.build().toByteArray();
        return buildPacket(INPUT_CHANNEL, body);
    }

    /**
     * content becomes the text field of a TextRequest on TEXT_CHANNEL.
     */
    public static byte[] buildTextPacket(String content) {
        ControllerInput.TextRequest.Builder builder = ControllerInput.TextRequest.newBuilder();
        builder.setText(content);
        byte[] body = builder.build().toByteArray();
        return buildPacket(TEXT_CHANNEL, body);
    }

    /**
     * Only the first touch event supplies coordinates, used for both the start and end point; with
     * an empty list no point is set. count is written as given, not taken from the list size, so
     * three events with count 2 still send count 2.
     */
    public static byte[] buildTouchPacket(List<ControllerInput.ControllerMapping.TouchEvent> touchEvents, ControllerInput.ControllerMapping.ControllerSlot type, int count) {
        ControllerInput.ControllerMapping.Builder data1 = ControllerInput.ControllerMapping.newBuilder();
        if (touchEvents != null && touchEvents.size() > 0) {
            ControllerInput.ControllerMapping.TouchEvent touchEvent = touchEvents.get(0);
            int x = touchEvent.getX();
            int y = touchEvent.getY();
            ControllerInput.PointMessage.Builder pointBuilder = ControllerInput.PointMessage.newBuilder();
            pointBuilder.setX(x);
            pointBuilder.setY(y);
            data1.setStartPoint(pointBuilder);
            // Both setters take the same point builder; each builds its own message from it, so
            // start and end carry equal coordinates.
            data1.setEndPoint(pointBuilder);
        }
        data1.setType(type);
        ControllerInput.ControllerMapping.TouchList.Builder touchListBuilder = ControllerInput.ControllerMapping.TouchList.newBuilder();
        touchListBuilder.setCount(count);
        touchListBuilder.addAllEvents(touchEvents);
        data1.setTouches(touchListBuilder);
        ControllerInput.InputList.Builder inputListBuilder = ControllerInput.InputList.newBuilder();
        inputListBuilder.addMapping(data1);
        byte[] body = inputListBuilder.build().toByteArray();
        String bodyStr = inputListBuilder.build().toString();
        SdkLog.info(TAG, "getTouchData:" + TextUtil.removeLineBreaks(bodyStr));
        return buildPacket(INPUT_CHANNEL, body);
    }

    /**
     * Writes value least significant byte first. For example, 300 (0x12C) with length 4 gives 44,
     * 1, 0, 0, and with length 1 gives just 44.
     */
    public static byte[] intToBytes(int value, int byteLength) {
        byte[] bytes = new byte[byteLength];
        if (byteLength == 1) {
            bytes[0] = (byte)  (value & 0xff);
        } else if (byteLength == 2) {
            bytes[0] = (byte) (value & 0xff);
            bytes[1] = (byte) ((value & 0xff00) >> 8);
        } else {
            bytes[0] = (byte)  (value & 0xff);
            bytes[1] = (byte) ((value & 0xff00) >> 8);
            bytes[2] = (byte) ((value & 0xff0000) >> 16);
            // The shift sign-extends negative values, but the byte cast keeps only the low eight
            // bits, so -1 still gives 0xFF in the last byte.
            bytes[3] = (byte) ((value & 0xff000000) >> 24);
        }
        return bytes;
    }

    /**
     * Picks slot number 20 through forNumber rather than a named constant, with value 0 and the
     * caller's down or up state.
     */
    public static byte[] buildActionPacket(ControllerInput.ControllerMapping.InputState downOrUp) {
        ControllerInput.ControllerMapping.Builder builder = ControllerInput.ControllerMapping.newBuilder();
        builder.setType(ControllerInput.ControllerMapping.ControllerSlot.forNumber(20));
        builder.setValue(0);
        builder.setState(downOrUp);
        ControllerInput.ControllerMapping mapping = builder.build();
        ControllerInput.InputList.Builder inputListBuilder = ControllerInput.InputList.newBuilder();
        inputListBuilder.addMapping(mapping);
        byte[] body = inputListBuilder.build().toByteArray();
        return buildPacket(INPUT_CHANNEL, body);
    }

    public static byte[] buildPayloadPacket(String text) {
        ControllerInput.PayloadRequest.Builder builder = ControllerInput.PayloadRequest.newBuilder();
        // getBytes uses the platform default charset, which is UTF-8 on Android; a null text
        // throws before any packet is built.
        builder.setPayload(ByteString.copyFrom(text.getBytes()));
        byte[] body = builder.build().toByteArray();
        return buildPacket(PAYLOAD_CHANNEL, body);
    }

    /**
     * Same encoding as buildPayloadPacket, but the bytes go into StringRequest.value and the
     * packet uses STRING_CHANNEL.
     */
    public static byte[] buildStringPacket(String text) {
        ControllerInput.StringRequest.Builder builder = ControllerInput.StringRequest.newBuilder();
        builder.setValue(ByteString.copyFrom(text.getBytes()));
        byte[] body = builder.build().toByteArray();
        return buildPacket(STRING_CHANNEL, body);
    }

    /**
     * A single mapping of the given slot with value 0 and the given state, sent on INPUT_CHANNEL.
     */
    public static byte[] buildButtonPacket(ControllerInput.ControllerMapping.ControllerSlot btnCode, ControllerInput.ControllerMapping.InputState state) {
        ControllerInput.ControllerMapping.Builder builder = ControllerInput.ControllerMapping.newBuilder();
        builder.setType(btnCode);
        builder.setValue(0);
        builder.setState(state);
        ControllerInput.ControllerMapping mapping = builder.build();
        ControllerInput.InputList.Builder inputListBuilder = ControllerInput.InputList.newBuilder();
        inputListBuilder.addMapping(mapping);
        byte[] body = inputListBuilder.build().toByteArray();
        return buildPacket(INPUT_CHANNEL, body);
    }

}
