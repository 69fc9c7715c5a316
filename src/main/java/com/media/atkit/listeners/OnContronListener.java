package com.media.atkit.listeners;

import com.media.atkit.beans.ControlInfo;

import java.util.List;

/**
 * Results of the control-sharing calls: distributing control, querying who holds it, and
 * requesting a pin code.
 */
public interface OnContronListener {
    void controlDistribute(boolean success, List<ControlInfo> controlInfos);

    void controlQuery(boolean success, List<ControlInfo> controlInfos, String msg);

    void pinCodeResult(boolean success, String playToken, String pinCode, String msg);
}
