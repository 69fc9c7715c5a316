package org.webrtc.privilin;

/**
 * 透传设备: 通过DataChannel发送数据或文本
 */
public interface HmTransDevice {
    /**
     * Channel names of the transport devices.
     */
    class DeviceName {
        public static final String PRIVILIN_TRANS_INPUT = "PrivilinTransInput";
    }

    interface Observer {
        void onMessage(byte[] data, boolean binary);

        void onOpen();

        void onClose();
    }

    boolean sendData(byte[] buffer, int flag);

    boolean sendText(String msg, int flag);
}
