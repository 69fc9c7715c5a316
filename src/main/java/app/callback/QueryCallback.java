/*
 * Callback for two query results, each a success flag, a ControlInfo2 list and a message, plus
 * contronLost, contronResult, and a four-field pin-code result.
 */
package app.callback;

import java.util.List;

import app.cloud.ControlInfo2;

public interface QueryCallback {
    void onQueryResult(boolean success, List<ControlInfo2> list, String msg);

    void controlQuery(boolean success, List<ControlInfo2> list, String msg);

    void contronLost();

    void contronResult(boolean active, String msg);

    void pinCodeResult(boolean available, String nickname, String details, String unlockCode);
}
