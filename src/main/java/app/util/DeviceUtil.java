/*
 * Gathers device, screen and network facts for a DeviceInfo report and answers small device
 * questions. Screen width, height and the screen-info string all come from readRealScreenSize,
 * which calls Display.getRealMetrics through reflection, and getCutoutHeightPercent divides cutout
 * sizes by those dimensions. buildDeviceInfo fills fixed build fields, then calls
 * applyNetworkInfo, which also copies the network type into Minerix.netStatus and uses
 * getTelephonyManager for mobile networks. isPlayAllowed compares a measured speed with
 * GameConfig.minPlaySpeed.
 */
package app.util;

import app.minerix.Minerix;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

import app.cloud.ContextHolder;
import app.cloud.DeviceInfo;
import app.cloud.KeyValue;
import app.config2.GameConfig;
import androidx.core.content.PermissionChecker;

public class DeviceUtil {
    public static final String TAG = "g";

    /**
     * Returns a two-element array of fractions, both 0 when the activity, decor view, insets,
     * cutout or its rect list is missing. Only the first two bounding rects are used. In portrait
     * each fraction is rect height over screen height, in landscape rect width over screen width.
     * Example: portrait 1080x2400 with one cutout from top 0 to bottom 120 gives {0.05, 0}.
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    public static float[] getCutoutHeightPercent(@NonNull Activity activity) {
        float[] cutoutAreaHeightPercent = new float[2];
        cutoutAreaHeightPercent[0] = 0.0f;
        cutoutAreaHeightPercent[1] = 0.0f;
        if (activity == null) {
            return cutoutAreaHeightPercent;
        }
        View decorView = activity.getWindow().getDecorView();
        if (decorView == null){
            return cutoutAreaHeightPercent;
        }

        WindowInsets windowInsets = decorView.getRootWindowInsets();
        if (windowInsets == null){
            SdkLog.debug(TAG, "getCutOutsHeightPercent cannot get WindowInsets");
            return cutoutAreaHeightPercent;
        }

        DisplayCutout cutout = windowInsets.getDisplayCutout();
        if (cutout == null){
            SdkLog.debug(TAG, "getCutOutsHeightPercent cannot get DisplayCutout");
            return cutoutAreaHeightPercent;
        }

        List<Rect> cutOutAreas = cutout.getBoundingRects();
        if (cutOutAreas == null || cutOutAreas.size() == 0){
            SdkLog.debug(TAG, "getCutOutsHeightPercent cannot get cutOutAreas");
            return cutoutAreaHeightPercent;
        }

        int cutoutNum = cutOutAreas.size();
        int deviceWidth = DeviceUtil.getScreenWidth(activity);
        int deviceHeight = DeviceUtil.getScreenHeight(activity);

        // 以屏幕宽高判断横竖屏，计算刘海占屏幕的比例
        Rect cutoutRect0 = cutOutAreas.get(0);
        // Orientation is taken from the real screen size, not the activity configuration, so a
        // square screen counts as landscape.
        if (deviceWidth < deviceHeight) {
            // 竖屏
            if (cutoutNum == 1) {
                cutoutAreaHeightPercent[0] = (float)(cutoutRect0.bottom - cutoutRect0.top) / (float)deviceHeight;
                SdkLog.debug(TAG, "getCutOutsHeightPercent first cutout in portrait rectRange :" + cutoutRect0.toString());
            } else {
                // With two or more cutouts the second fraction comes from the second rect, and any
                // further rects are ignored.
                Rect cutoutRect1 = cutOutAreas.get(1);
                int cutoutHeight0 = cutoutRect0.bottom - cutoutRect0.top;
                int cutoutHeight1 = cutoutRect1.bottom - cutoutRect1.top;
                cutoutAreaHeightPercent[0] = (float)cutoutHeight0 / (float)deviceHeight;
                cutoutAreaHeightPercent[1] = (float)cutoutHeight1 / (float)deviceHeight;
                SdkLog.debug(TAG, "getCutOutsHeightPercent second cutout in portrait rectRange :" + cutoutRect1.toString());
            }
        } else {
            // 横屏
            if (cutoutNum == 1) {
                cutoutAreaHeightPercent[0] = (float)(cutoutRect0.right - cutoutRect0.left) / (float)deviceWidth;
                SdkLog.debug(TAG, "getCutOutsHeightPercent first cutout in landscape rectRange :" + cutoutRect0.toString());
            } else {
                Rect cutoutRect1 = cutOutAreas.get(1);
                int cutoutWidth0 = cutoutRect0.right - cutoutRect0.left;
                int cutoutWidth1 = cutoutRect1.right - cutoutRect1.left;
                cutoutAreaHeightPercent[0] = (float)cutoutWidth0 / (float)deviceWidth;
                cutoutAreaHeightPercent[1] = (float)cutoutWidth1 / (float)deviceWidth;
                SdkLog.debug(TAG, "getCutOutsHeightPercent second cutout in landscape rectRange :" + cutoutRect1.toString());
            }
        }
        return cutoutAreaHeightPercent;
    }

    /**
     * The context must be non-null. Model, brand and release come from android.os.Build, the
     * language from the current configuration locale, and osType from GameConfig.
     */
    public static DeviceInfo buildDeviceInfo(Context context) {

        String mPhoneModel = Build.MODEL;
        String brand = Build.BRAND;
        String curVersion = Build.VERSION.RELEASE;

        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.osType = GameConfig.osType;
        deviceInfo.osVersion = curVersion;
        deviceInfo.brand = brand;
        deviceInfo.model = mPhoneModel;
        Locale locale = context.getResources().getConfiguration().locale;
        deviceInfo.language = locale.getLanguage();
        // Set before applyNetworkInfo so that only a connected Wi-Fi network turns it to 1.
        deviceInfo.isWifi = "0";
        deviceInfo.osName = "Android";
        applyNetworkInfo(context, deviceInfo);

        deviceInfo.androidInfo = new ContextHolder(context);
        deviceInfo.screenInfo = DeviceUtil.getScreenInfo(context);
        return deviceInfo;
    }

    /**
     * Leaves networkType untouched when no network is connected or the type is neither Wi-Fi nor
     * mobile. It still copies networkType into Minerix.netStatus.
     */
    public static void applyNetworkInfo(Context context, DeviceInfo deviceInfo) {
        // Any exception, such as a null connectivity service, is printed and skips the netStatus
        // update below.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
                int networkType = networkInfo.getType();
                if (networkType == ConnectivityManager.TYPE_WIFI) {
                    deviceInfo.networkType = "WIFI";
                    deviceInfo.isWifi = "1";
                } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
                    // Without READ_PHONE_STATE this is null, and the subtype then comes from
                    // NetworkInfo and NetworkUtil.mapNetworkType instead of the telephony service.
                    TelephonyManager telephonyManager = getTelephonyManager(context.getApplicationContext());
                    int subtype;
                    String subtypeName = networkInfo.getSubtypeName();
                    String networkTypeName;
                    if (telephonyManager == null) {
                        subtype = networkInfo.getSubtype();
                        networkTypeName = NetworkUtil.mapNetworkType(subtype, subtypeName);
                    } else {
                        subtype = telephonyManager.getNetworkType();
                        networkTypeName = NetworkUtil.getNetworkType(context.getApplicationContext(), telephonyManager,
                                subtypeName);
                    }
                    // Records, on every mobile lookup, which source gave the type, the subtype
                    // number and the resolved name.
                    Minerix.recordUrlEncodedError("telephonyManager is null:"
                            + (telephonyManager == null) + ",subType:" + subtype + ",subTypeName:"
                            + subtypeName + ",networkTypeName:" + networkTypeName);
                    deviceInfo.networkType = networkTypeName;
                }
            }
            // Reached for every outcome that does not throw, so with no connection netStatus takes
            // whatever networkType the passed DeviceInfo already held.
            Minerix.netStatus = deviceInfo.networkType;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the real display density through reflection. Any failure, including a missing
     * getRealMetrics, returns 0.
     */
    public static int getDensityDpi(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        try {
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics",
                    DisplayMetrics.class);
            method.invoke(display, displayMetrics);
            return displayMetrics.densityDpi;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns 0 when the real metrics cannot be read, since the new Point keeps its default.
     */
    public static int getScreenHeight(Context context) {
        Point screenSize = new Point();
        readRealScreenSize(context, screenSize); // 统一方式获取真正的分辨率
        return screenSize.y; // 返回真正的分辨率
    }

    /**
     * The key is the density as text. The value puts the longer side first, so a 1080 by 2400
     * screen gives 2400x1080 in either orientation.
     */
    public static KeyValue getScreenInfo(Context context) {
        // 获取DPI
        int densityDpi = DeviceUtil.getDensityDpi(context);
        Point screenSize = new Point();
        readRealScreenSize(context, screenSize); // 统一方式获取真正的分辨率
        KeyValue kv = new KeyValue();
        kv.key = densityDpi + "";
        if (screenSize.x > screenSize.y) {
            kv.value = screenSize.x + "x" + screenSize.y;
        } else {
            kv.value = screenSize.y + "x" + screenSize.x;
        }
        return kv;
    }

    /**
     * Writes width into x and height into y of the caller's Point. On failure the Point is left as
     * it was and the exception is only printed.
     */
    public static void readRealScreenSize(Context context, Point screenSize) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics",
                    DisplayMetrics.class);
            method.invoke(display, dm);
            screenSize.x = dm.widthPixels;
            screenSize.y = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getScreenWidth(Context context) {
        Point screenSize = new Point();
        readRealScreenSize(context, screenSize); // 统一方式获取真正的分辨率
        return screenSize.x; // 返回真正的分辨率
    }

    /**
     * Returns the telephony service only when READ_PHONE_STATE is granted. Otherwise it logs and
     * returns null, which callers must handle.
     */
    public static TelephonyManager getTelephonyManager(Context context) {
        if (PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            SdkLog.debug(TAG, "READ_PHONE_STATE permission granted");
            return telephonyManager;
        }
        SdkLog.error(TAG, "READ_PHONE_STATE permission is not granted");
        return null;
    }

    /**
     * 获取版本号
     *
     * @return 版本号
     */
    public static String getVersionName() {
        return "master-6.15-169d23b8";
    }


    /**
     * 是否允许播放游戏判定
     *
     * @param speed 测得的速度，需大于配置的最小值
     */
    public static boolean isPlayAllowed(int speed) {

        // Starts as allowed, so a config value that fails to parse leaves play permitted.
        boolean allowed = true;

        try {
            int minSpeed = !TextUtils.isEmpty(GameConfig.minPlaySpeed) ? Integer.parseInt(GameConfig.minPlaySpeed) : 0;
            SdkLog.debug(TAG, "isAllowedPlay min = " + minSpeed + " speed = " + speed);
            // Speed must be strictly above the minimum: with minPlaySpeed 500, a speed of 500 is
            // refused and 501 allowed. An empty setting means 0, so a speed of 0 or less is
            // refused.
            if (minSpeed >= speed) {
                allowed = false;
            }
        } catch (NumberFormatException e) {
            Minerix.recordUrlEncodedError("ConfigUtil::isAllowedPlay::" + Log.getStackTraceString(e));
            e.printStackTrace();
        }

        return allowed;
    }

    public static void refreshNetworkInfo(Context context) {
        // The new DeviceInfo is discarded, so the lasting effect is the updated
        // Minerix.netStatus and any recorded mobile network details.
        applyNetworkInfo(context, new DeviceInfo());
    }

}
