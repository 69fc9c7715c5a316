package com.media.atkit.utils;

import com.media.atkit.beans.ControlInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for the control-sharing player lists.
 */
public class ControlInfoUtils {

    /**
     * A new list of copies, so the receiver cannot change the entries kept here. Null entries are
     * left out.
     */
    public static List<ControlInfo> deepCopy(List<ControlInfo> list) {
        List<ControlInfo> copy = new ArrayList<>();
        if (list == null) {
            return copy;
        }
        for (ControlInfo info : list) {
            if (info != null) {
                copy.add(new ControlInfo(info));
            }
        }
        return copy;
    }

    /**
     * Gives each new entry without a device id the id of the known entry with the same player
     * token. The ids come from the last control query; callers only know tokens and positions.
     */
    public static void updateDeviceIDsByPlayerToken(List<ControlInfo> known, List<ControlInfo> users) {
        if (known == null || users == null) {
            return;
        }
        for (ControlInfo user : users) {
            if (user == null || user.playerToken == null || (user.deviceID != null && !user.deviceID.isEmpty())) {
                continue;
            }
            for (ControlInfo info : known) {
                if (info != null && user.playerToken.equals(info.playerToken)) {
                    user.deviceID = info.deviceID;
                    break;
                }
            }
        }
    }
}
