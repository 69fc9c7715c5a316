package app.callback;

import app.cloud.PlayNotification;
import model.enums.ErrorType;
import com.media.atkit.enums.CloudPlayerKeyboardStatus;
import model.enums.NetworkState;

public interface ControlSession extends BaseControlListener {
    void onOpen();

    void onMessage(String id);

    void onSize(int currentSize, int totalCapacity);

    @Override
    void onKeyboardStatus(CloudPlayerKeyboardStatus status);

    void onCommand(String command);

    @Override
    void onFault(String message);

    @Override
    void onGroup(String ip);

    void onHint(String info);

    void onClose();

    void onPayload(String data);

    void onHeader(String svrId, String argv);

    void onNotice(String info);

    void onTimed(int timedLeft, long sendTime, String prompt);

    void onConfig(PlayNotification config);

    void onModelUpdate(NetworkState info);

    void onAccProxyConnectStateChange(int accProxyConnectState);

    /**
     * connected is an int rather than a boolean, and it is reported together with an errorCode.
     */
    void onSwitchConnectionCallback(int connected, int errorCode);

    void onTrace(String msg);

    void onHandle(ErrorType error, String msg);

    /**
     * The cloud device's status text, as the instance reports it.
     */
    void onCloudDeviceStatus(String status);

    /**
     * Playback statistics of the stream: type 0 bitrate (extra holds the detail), 1 frames per
     * second, 2 frame count.
     */
    void onPlayStatistics(int type, long value, String extra);
}
