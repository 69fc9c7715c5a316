/*
 * Checks whether the app holds the RECORD_AUDIO runtime permission and logs the answer.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtil {


    public static String TAG = "GameActionUtil";

    public static boolean hasRecordAudioPermission(Context context){
        boolean hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        SdkLog.info(TAG,"hasPermission:"+hasPermission);
        return hasPermission;
    }
}
