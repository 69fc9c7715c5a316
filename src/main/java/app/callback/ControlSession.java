package app.callback;

import app.cloud.PlayNotification;
import model.enums.ErrorType;
import model.enums.KeyboardStatus;
import model.enums.NetworkState;

public interface ControlSession extends BaseControlListener {
    void onOpen();

    void onMessage(String id);

    void onSize(int currentSize, int totalCapacity);

    @Override
    void onKeyboardStatus(KeyboardStatus status);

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
}
