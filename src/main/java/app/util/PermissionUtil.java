package app.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtil {


    public static String TAG = "GameActionUtil";

    public static boolean hasRecordAudioPermission(Context context){
        // Only PERMISSION_GRANTED counts as granted. Any other result returns false.
        boolean hasPermission = y0.d_2.a(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        SdkLog.info(TAG,"hasPermission:"+hasPermission);
        return hasPermission;
    }
}
