/*
 * Builds binary data-channel messages: a fixed 6-byte header, a 4-byte little-endian total length,
 * a 4-byte business code, then the payload. getContent does the assembly and, in this class, is
 * called only by getIMStatusData, which takes its payload from the registered callback. The string
 * constants are prefixes and keys for text messages.
 */
package org.webrtc.privilin.util;

import org.zallenor.Logging;
import org.webrtc.privilin.listeners.HmProtoCallback;

/**
 * 关于后台data channel协议
 */
public class RtcProtoBufUtil {

    private final static String TAG = "RtcProtoBufUtil";
    /**
     * 用于后台信令消息类型
     */
    public static final String    MSG_BITRATEMODIFIEDTO = "BitrateModifiedTo:";

    /**
     * 用于查询后台的GSProxy的SDP信息
     */
    public static final String    GSPROXY_SDP           = "gsproxy_sdp";

    /**
     * 表示ping结果
     */
    public static final String    MSG_PONG              = "pong:";

    /**
     * ProtoBuf common header 标记
     */
    public static final byte[]      PROTO_COMM_HEADER             = {0x43, 0x55, 0x50, 0x4B, 0x01, 0x00};
    /**
     * 键盘按键输入
     */
    public static final byte[]      PROTO_BUSINESS_CODE_KEYBOARD_KEY   = {0x06, 0x01, 0x00, 0x00};
    /**
     * 键盘输入
     */
    public static final byte[]      PROTO_BUSINESS_CODE_KEYBOARD_INPUT = {0x06, 0x01, 0x02, 0x00};
    /**
     * 输入法输入
     */
    public static final byte[]      PROTO_BUSINESS_CODE_INPUT_MI_IME = {0x06, 0x01, 0x01, 0x00};
    /**
     * 输入法状态
     */
    public static final byte[]      PROTO_BUSINESS_CODE_INPUT_MI_IME_NOTIFY = {0x06, 0x01, 0x03, 0x00};
    /**
     * Further business codes, each four bytes and written after the length field like the others.
     */
    public static final byte[]      PROTO_BUSINESS_CODE_6350 = {0x06, 0x03, 0x05, 0x00};
    public static final byte[]      PROTO_BUSINESS_CODE_6480 = {0x06, 0x04, 0x08, 0x00};
    public static final byte[]      PROTO_BUSINESS_CODE_64B0 = {0x06, 0x04, 0x0B, 0x00};

    /**
     * Null until registerCallback runs.
     */
    private static HmProtoCallback mProtoCallback;

    /**
     * 禁止类实例化
     */
    private RtcProtoBufUtil() {

    }

    /**
     * 获取输入协议的总大小内容
     */
    private static byte[] getBufferSize(int dataLen) {
        // Always four bytes.
        return little_intToByte(dataLen, 4);
    }

    /**
     * 获取输入协议的所有内容
     *
     * @param businessCode  业务类型
     * @param dataBuf       数据内容
     */
    private static byte[] getContent (byte[] businessCode, byte[] dataBuf) {
        // The total counts the header and the length field itself; example: a 2-byte payload gives
        // 2+6+4+4 = 16, written as 10 00 00 00.
        int bufSize = dataBuf.length + PROTO_COMM_HEADER.length + 4 + businessCode.length;
        byte[] buf = new byte[bufSize];
        byte[] size = getBufferSize(bufSize);

        // copy header
        System.arraycopy(PROTO_COMM_HEADER, 0, buf, 0, PROTO_COMM_HEADER.length);

        // copy size
        System.arraycopy(size, 0, buf, PROTO_COMM_HEADER.length, size.length);

        // copy businessCode
        System.arraycopy(businessCode, 0, buf, PROTO_COMM_HEADER.length + size.length, businessCode.length);

        // copy content
        System.arraycopy(dataBuf, 0, buf, PROTO_COMM_HEADER.length + size.length + businessCode.length, dataBuf.length);

        return buf;
    }

    /**
     * 获取输入法状态数据
     *
     * @param statusType 输入状态
     * @return 带协议头的数据, 回调未注册时为null
     */
    public static byte[] getIMStatusData(StatusType statusType) {
        Logging.d(TAG, "statusType:" + statusType);

        // Returns null without a registered callback.
        if (null == mProtoCallback) {
            Logging.d(TAG, "mProtoCallback is null, getIMStatusData Failed.");
            return null;
        }

        byte[] byteData = mProtoCallback.handleProtoResult(statusType);
        // Wraps the callback's bytes as an input-method status message.
        return  getContent(PROTO_BUSINESS_CODE_INPUT_MI_IME_NOTIFY, byteData);
    }

    /**
     * 数字转换为小端字节数组
     *
     * @param len 长度
     * @return 字节码数组
     */
    public static byte[] little_intToByte(int i, int len) {
        byte[] targets = new byte[len];
        // Any len other than 1 or 2 takes the four-byte branch, so len must then be at least 4,
        // and any bytes past the fourth stay zero.
        if (len == 1) {
            targets[0] = (byte) (i & 0xFF);
        } else if (len == 2) {
            targets[0] = (byte) (i & 0xFF);
            targets[1] = (byte) ((i & 0xFF00) >> 8);
        } else {
            targets[0] = (byte) (i & 0xFF);
            targets[1] = (byte) ((i & 0xFF00) >> 8);
            targets[2] = (byte) ((i & 0xFF0000) >> 16);
            // Example: 0x12345678 becomes 78 56 34 12; the cast keeps only the low 8 bits after
            // each shift.
            targets[3] = (byte) ((i & 0xFF000000) >> 24);
        }
        return targets;
    }

    /**
     * 添加回调接口
     */
    public static void registerCallback(HmProtoCallback protoCallback) {
        // Replaces any earlier callback; null makes getIMStatusData return null.
        mProtoCallback = protoCallback;
    }


    /**
     * 输入法状态
     */
    public enum StatusType {
        /**
         * 输入法隐藏状态
         */
        STATUS_HIDE,
        /**
         * 输入法显示状态
         */
        STATUS_SHOW,
    }
}
