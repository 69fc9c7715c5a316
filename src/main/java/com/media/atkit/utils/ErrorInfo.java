package com.media.atkit.utils;

import com.media.atkit.Constants;
import com.media.atkit.R;
import com.media.atkit.business.ResourceManager;

/**
 * Message text of a status or error code, read from the SDK's string resources. Codes without a
 * message resource give "".
 */
public class ErrorInfo {

    public static String getErrorMessage(int code) {
        int resId = getMessageId(code);
        if (resId == 0) {
            return "";
        }
        return ResourceManager.getString(resId);
    }

    private static int getMessageId(int code) {
        switch (code) {
            case Constants.STATUS_SDK_INIT_FAILED:
                return R.string.Error_000003;
            case Constants.STATUS_KEYBOARD_ERROR:
                return R.string.Error_000006;
            case Constants.STATUS_SIGN_FAILED:
                return R.string.Error_201003;
            case Constants.STATUS_FINISH_WAIT:
                return R.string.STATUS_FINISH_WAIT;
            case Constants.STATUS_FIRST_FRAME_TIMEOUT:
                return R.string.STATUS_FIRST_FRAME_TIMEOUT;
            case Constants.STATUS_INSUFFICIENT_CLOSE:
                return R.string.STATUS_INSUFFICIENT_STOP;
            case Constants.STATUS_GAME_ERROR:
                return R.string.STATUS_GAME_ERROR;
            case Constants.STATUS_CONNECT_TIME_OUT:
                return R.string.STATUS_CONNECT_TIME_OUT;
            case Constants.STATUS_CHARGE_FAILED_FORCE_STOP:
                return R.string.STATUS_CHARGE_FAILED_FORCE_STOP;
            default:
                return 0;
        }
    }
}
