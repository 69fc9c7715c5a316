package app.util;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtils {

    /**
     * dp转px
     *
     * @param context 上下文
     * @param dp dp值
     * @return px值
     */
    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.625 is 26.25, returned as 26.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * sp转px
     *
     * @param context 上下文
     * @param sp sp值
     * @return px值
     */
    public static int spToPx(Context context, int sp) {
        // scaledDensity includes the user's font scale, so the result follows that setting.
        return Math.round(sp * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * 获取屏幕旋转方向
     *
     * @param context Context
     * @return 屏幕旋转方向，context 为空时返回 -1
     */
    public static int getDisplayRotation(Context context) {
        if (context == null) {
            return -1;
        }
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // One of the Surface.ROTATION_ constants, 0 to 3.
        return display.getRotation();
    }
}
