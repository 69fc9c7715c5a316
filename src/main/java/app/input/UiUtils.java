/*
 * Static helpers for an on-screen input overlay, grouped into touch geometry (dp to pixels, angle
 * and distance from a center, point-in-rectangle), bitmap loading, choosing drawables for buttons,
 * float rounding, screen size, vibration, and building two keyboard layouts as lists of KeyButton.
 * Several methods take a Context but read resources through
 * ResourceManager2.getInstance().getResources2() instead. calcAngle depends on distance for its
 * ratios. The two layout builders place buttons by row and column. Shifted characters are sent as
 * a SHIFT entry followed by the base key, and each layout contains one button with code -123.
 */
package app.input;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.WindowManager;

import app.util.SdkLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.keyboard.KeyButton;
import app.keymap.KeyItem;

import app.config2.ResourceIds;

import app.cloud2.ResourceManager2;

public class UiUtils {
    /**
     * Tag passed to SdkLog when loadScaledBitmap fails. It is public and non-final, so a change by
     * any caller affects every later log line from this class.
     */
    public static String logTag = "c";

    /**
     * Uses the display metrics from ResourceManager2, not the given context, and the cast
     * truncates toward zero. For example, 3 dp at density 1.75 gives 5.25, which returns 5, while
     * 10 dp at density 1.5 gives exactly 15.
     */
    public static int dpToPx(int dp, Context context) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ResourceManager2.getInstance().getResources2().getDisplayMetrics());
        return (int) px;
    }

  /**
   * Unwraps a Context to the Activity it belongs to, or returns null. The Activity test must come
   * before the ContextWrapper test because Activity is itself a ContextWrapper.
   */
  public static Activity getActivity(Context context) {
    if (context == null) {
      return null;
    } else if (context instanceof Activity) {
      return (Activity) context;
    } else if (context instanceof android.app.Application || context instanceof android.app.Service) {
      return null;
    } else if (context instanceof ContextWrapper) {
      // Follows getBaseContext one link at a time and stops at the first Activity. Otherwise it
      // stops when it reaches a base context that is not a wrapper, or null, and falls through to
      // return null.
      while (context != null && context instanceof ContextWrapper) {
        context = ((ContextWrapper) context).getBaseContext();
        if (context instanceof Activity) {
          return (Activity) context;
        }
      }
    }
    return null;
  }

    /**
     * 计算移动点相对中心点的角度
     *
     * @param moveX 移动点x
     * @param moveY 移动点y
     * @param centerX 中心点x
     * @param centerY 中心点y
     * @return 0~360度
     */
    public static double calcAngle(float moveX, float moveY, float centerX, float centerY) {
        // Screen y grows downward, so centerY - moveY is the upward offset, and angles run
        // counterclockwise from the positive x axis as seen on screen. Example: center (0,0) and
        // move (-1,-1) is up and to the left. asin(1/√2) is 45°, so this returns 180 - 45 = 135. A
        // point equal to the center gives 0/0, and the result is NaN. Points straight above the
        // center give 90 and points straight left of it 180.
        if (moveX >= centerX && moveY < centerY) {  //第一象限
            // Boundary points go to the first branch whose test they meet. A point straight right
            // of the center fails the first three tests and reaches the last branch, where asin(0)
            // gives 360 rather than 0. A point straight below gives 360 - 90 = 270. Every point
            // other than the center therefore maps into (0, 360].
            return Math.toDegrees(Math.asin((centerY - moveY) / distance(moveX, moveY, centerX, centerY)));
        } else if (moveX < centerX && moveY <= centerY) {  //第二象限
            return 180 - Math.toDegrees(Math.asin((centerY - moveY) / distance(moveX, moveY, centerX, centerY)));
        } else if (moveX < centerX && moveY > centerY) {  //第三象限
            return 180 + Math.toDegrees(Math.asin((moveY - centerY) / distance(moveX, moveY, centerX, centerY)));
        } else {  //第四象限
            return 360 - Math.toDegrees(Math.asin((moveY - centerY) / distance(moveX, moveY, centerX, centerY)));
        }
    }

    /**
     * Renders the drawable stretched to exactly width by height in a new ARGB_8888 bitmap. Unlike
     * loadScaledBitmap, nothing here is caught. A width or height of zero makes
     * Bitmap.createBitmap throw, and the exception reaches the caller.
     */
    public static Bitmap drawableToBitmap(Context context, int drawableId, int width, int height) {
        Drawable drawable = ResourceManager2.getInstance().getResources2().getDrawable(drawableId);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Decodes the resource at full size and then resamples it to width by height with filtering.
     * Any failure is logged and turns into a null return, so callers must check for null.
     */
    public static Bitmap loadScaledBitmap(Context context, int drawableId, int width, int height) {
        try {
            // BitmapFactory.decodeResource returns null when the resource is not a decodable
            // image. createScaledBitmap then throws, and the catch below turns that into the null
            // result.
            Bitmap temp = BitmapFactory.decodeResource(ResourceManager2.getInstance().getResources2(), drawableId);
            return Bitmap.createScaledBitmap(temp, width, height, true);
        } catch (Exception e) {
            SdkLog.error(logTag, "create bitmap error:" + Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * Returns a two-element array of drawable ids, with the normal state at index 0 and the
     * pressed state at index 1. The order of the tests sets priority: arrowsKind 8 to 12 wins over
     * everything, then pressStatus 1, then the button name.
     */
    public static int[] getKeyCodes(String button, int pressStatus, int arrowsKind) {
        if (arrowsKind == 8) {
            return new int[]{ResourceIds.drawable.button_arrows8_normal, ResourceIds.drawable.button_arrows8_pressed};
        } else if (arrowsKind == 9) {
            return new int[]{
                    ResourceIds.drawable.button_arrows9_normal, ResourceIds.drawable.button_arrows9_pressed
            };
        } else if (arrowsKind == 10) {
            return new int[]{
                    ResourceIds.drawable.button_arrows10_normal, ResourceIds.drawable.button_arrows10_pressed
            };
        } else if (arrowsKind == 11) {
            return new int[]{
                    ResourceIds.drawable.button_arrows11_normal, ResourceIds.drawable.button_arrows11_pressed
            };
        } else if (arrowsKind == 12) {
            return new int[]{
                    ResourceIds.drawable.button_arrows12_normal, ResourceIds.drawable.button_arrows12_pressed
            };
        } else if (pressStatus == 1) {
            return new int[]{
                    ResourceIds.drawable.button_normal, ResourceIds.drawable.button_pressed
            };
        } else if ("START".equals(button)) {
            return new int[]{
                    ResourceIds.drawable.button_start_normal, ResourceIds.drawable.button_start_pressed
            };
        } else if ("SELECT".equals(button) || "BACK".equals(button)) {
            return new int[]{
                    ResourceIds.drawable.button_select_normal, ResourceIds.drawable.button_select_pressed
            };
        } else if ("LT".equals(button) || "L1".equals(button) || "RT".equals(button) || "R1".equals(button)) {
            return new int[]{
                    ResourceIds.drawable.button_lt_normal, ResourceIds.drawable.button_lt_pressed
            };
        } else if ("LB".equals(button) || "L2".equals(button) || "RB".equals(button) || "R2".equals(button)) {
            return new int[]{
                    ResourceIds.drawable.button_lb_normal, ResourceIds.drawable.button_lb_pressed
            };
        }
        // Any other name, including null, gets the generic pair. The equals calls are made on the
        // literals, so a null button never throws.
        return new int[]{
                ResourceIds.drawable.button_normal, ResourceIds.drawable.button_pressed
        };
    }

    /**
     * 保留3位小数
     *
     * @param value number to round
     * @return 3 decimal places
     */
    public static float round3(float value) {
        // Formatting uses HALF_UP rounding, so 1.23456 becomes "1.235" and parses back to the
        // float nearest 1.235.
        try {
            // The format follows the default locale. Where the decimal separator is a comma, the
            // string "1,235" makes parseFloat throw, and the method then returns the input
            // unrounded.
            return Float.parseFloat(String.format(Locale.getDefault(), "%.3f", value));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 尝试获取屏幕的实际宽高
     */
    public static Point getScreenSize(Context context) {
        // getRealMetrics reports the full physical display, including the area under system bars.
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
        int orientation = ResourceManager2.getInstance().getResources2().getConfiguration().orientation;
        // The result is always in landscape order, with x as the longer side. A 1080 by 2340
        // portrait reading returns (2340, 1080). A square display takes the else branch, and
        // swapping equal values changes nothing.
        if (dm.widthPixels > dm.heightPixels) {    // 横屏
            return new Point(dm.widthPixels, dm.heightPixels);
        } else {  //竖屏
            return new Point(dm.heightPixels, dm.widthPixels);
        }
    }

    /**
     * Euclidean distance narrowed to float. Math.abs does not change the result because hypot
     * squares its arguments. For example, (3, 4) from the origin gives 5.
     */
    public static float distance(float moveX, float moveY, float centerX, float centerY) {
        return (float) (Math.hypot(Math.abs(moveX - centerX), Math.abs(moveY - centerY)));
    }

    public static List<KeyButton> getSymbolKeys() {
        // Builds the symbol layout in rows 2 to 5. Symbols and digits occupy columns 1 to 7 and 11
        // to 15, and columns 8 to 10 are left empty. A new list is returned on each call.
        List<KeyButton> symbolButtons = new ArrayList<KeyButton>();
        // Row 1
        List<KeyItem.KeyEntry> keys1 = new ArrayList<KeyItem.KeyEntry>();
        // A shifted symbol is a two-entry sequence: SHIFT (16) followed by the unshifted key. Here
        // "(" is SHIFT plus "9" (57). A new keys1 list is created before each such button, so no
        // two buttons receive the same list object.
        keys1.add(new KeyItem.KeyEntry("SHIFT", 16));
        keys1.add(new KeyItem.KeyEntry("9", 57));
        KeyButton k2 = new KeyButton(2, 1, 1, 1, "(", keys1);
        symbolButtons.add(k2);

        keys1 = new ArrayList<KeyItem.KeyEntry>();
        keys1.add(new KeyItem.KeyEntry("SHIFT", 16));
        keys1.add(new KeyItem.KeyEntry("0", 48));
        k2 = new KeyButton(2, 2, 1, 1, ")", keys1);
        symbolButtons.add(k2);

        // Unshifted symbols use the single-code constructor. The same code then appears behind
        // SHIFT for the paired symbol, as with "[" at 219 and "{" at SHIFT + 219.
        k2 = new KeyButton(2, 3, "[", 219);
        symbolButtons.add(k2);

        k2 = new KeyButton(2, 4, "]", 221);
        symbolButtons.add(k2);

        keys1 = new ArrayList<KeyItem.KeyEntry>();
        keys1.add(new KeyItem.KeyEntry("SHIFT", 16));
        keys1.add(new KeyItem.KeyEntry("[", 219));
        k2 = new KeyButton(2, 5, 1, 1, "{", keys1);
        symbolButtons.add(k2);

        keys1 = new ArrayList<KeyItem.KeyEntry>();
        keys1.add(new KeyItem.KeyEntry("SHIFT", 16));
        keys1.add(new KeyItem.KeyEntry("]", 221));
        k2 = new KeyButton(2, 6, 1, 1, "}", keys1);
        symbolButtons.add(k2);

        keys1 = new ArrayList<KeyItem.KeyEntry>();
        keys1.add(new KeyItem.KeyEntry("SHIFT", 16));
        keys1.add(new KeyItem.KeyEntry("2", 50));
        k2 = new KeyButton(2, 7, 1, 1, "@", keys1);
        symbolButtons.add(k2);

        // The digits in columns 11 to 13 use codes 96 to 105 ("1" is 97, "0" is 96). This range
        // differs from the 48 to 57 used for the QWERTY layout's top-row digits, so the same label
        // sends a different code in each layout.
        k2 = new KeyButton(2, 11, "1", 97);
        symbolButtons.add(k2);

        k2 = new KeyButton(2, 12, "2", 98);
        symbolButtons.add(k2);

        k2 = new KeyButton(2, 13, "3", 99);
        symbolButtons.add(k2);

        k2 = new KeyButton(2, 14, ",", 188);
        symbolButtons.add(k2);

        k2 = new KeyButton(2, 15, ".", 190);
        symbolButtons.add(k2);

        // Row 2
        keys1 = new ArrayList<KeyItem.KeyEntry>();
        keys1.add(new KeyItem.KeyEntry("SHIFT", 16));
        keys1.add(new KeyItem.KeyEntry("8", 56));
        k2 = new KeyButton(3, 1, 1, 1, "*", keys1);
        symbolButtons.add(k2);

        keys1 = new ArrayList<KeyItem.KeyEntry>();
        keys1.add(new KeyItem.KeyEntry("SHIFT", 16));
        keys1.add(new KeyItem.KeyEntry("3", 51));
        k2 = new KeyButton(3, 2, 1, 1, "#", keys1);
        symbolButtons.add(k2);

        keys1 = new ArrayList<KeyItem.KeyEntry>();
        keys1.add(new KeyItem.KeyEntry("SHIFT", 16));
        keys1.add(new KeyItem.KeyEntry("5", 53));
        k2 = new KeyButton(3, 3, 1, 1, "%", keys1);
        symbolButtons.add(k2);

        keys1 = new ArrayList<KeyItem.KeyEntry>();
        keys1.add(new KeyItem.KeyEntry("SHIFT", 16));
        keys1.add(new KeyItem.KeyEntry("4", 52));
        k2 = new KeyButton(3, 4, 1, 1, "$", keys1);
        symbolButtons.add(k2);

        keys1 = new ArrayList<KeyItem.KeyEntry>();
        keys1.add(new KeyItem.KeyEntry("SHIFT", 16));
        keys1.add(new KeyItem.KeyEntry("7", 55));
        k2 = new KeyButton(3, 5, 1, 1, "&", keys1);
        symbolButtons.add(k2);

        keys1 = new ArrayList<KeyItem.KeyEntry>();
        keys1.add(new KeyItem.KeyEntry("SHIFT", 16));
        keys1.add(new KeyItem.KeyEntry("-", 189));
        k2 = new KeyButton(3, 6, 1, 1, "_", keys1);
        symbolButtons.add(k2);

        keys1 = new ArrayList<KeyItem.KeyEntry>();
        keys1.add(new KeyItem.KeyEntry("SHIFT", 16));
        keys1.add(new KeyItem.KeyEntry("6", 54));
        k2 = new KeyButton(3, 7, 1, 1, "^", keys1);
        symbolButtons.add(k2);

        k2 = new KeyButton(3, 11, "4", 100);
        symbolButtons.add(k2);

        k2 = new KeyButton(3, 12, "5", 101);
        symbolButtons.add(k2);

        k2 = new KeyButton(3, 13, "6", 102);
        symbolButtons.add(k2);

        // The trailing true appears on exactly the buttons whose label is loaded from a string
        // resource, in both layouts. Backspace sends 8 and enter sends 13.
        k2 = new KeyButton(3, 14, 1, 2, ResourceManager2.getString(ResourceIds.string.string_symbol_backspace), 8, true);
        symbolButtons.add(k2);

        // Row 3
        k2 = new KeyButton(4, 1, "/", 191);
        symbolButtons.add(k2);

        k2 = new KeyButton(4, 2, "\\", 220);
        symbolButtons.add(k2);

        keys1 = new ArrayList<KeyItem.KeyEntry>();
        keys1.add(new KeyItem.KeyEntry("SHIFT", 16));
        keys1.add(new KeyItem.KeyEntry("\\", 220));
        k2 = new KeyButton(4, 3, 1, 1, "|", keys1);
        symbolButtons.add(k2);

        k2 = new KeyButton(4, 4, "'", 222);
        symbolButtons.add(k2);

        keys1 = new ArrayList<KeyItem.KeyEntry>();
        keys1.add(new KeyItem.KeyEntry("SHIFT", 16));
        keys1.add(new KeyItem.KeyEntry("'", 222));
        k2 = new KeyButton(4, 5, 1, 1, "\"", keys1);
        symbolButtons.add(k2);

        k2 = new KeyButton(4, 6, "`", 192);
        symbolButtons.add(k2);

        keys1 = new ArrayList<KeyItem.KeyEntry>();
        keys1.add(new KeyItem.KeyEntry("SHIFT", 16));
        keys1.add(new KeyItem.KeyEntry("`", 192));
        k2 = new KeyButton(4, 7, 1, 1, "~", keys1);
        symbolButtons.add(k2);

        k2 = new KeyButton(4, 11, "7", 103);
        symbolButtons.add(k2);

        k2 = new KeyButton(4, 12, "8", 104);
        symbolButtons.add(k2);

        k2 = new KeyButton(4, 13, "9", 105);
        symbolButtons.add(k2);

        k2 = new KeyButton(4, 14, 1, 2, ResourceManager2.getString(ResourceIds.string.string_symbol_enter), 13, true);
        symbolButtons.add(k2);

        // Row 4
        keys1 = new ArrayList<KeyItem.KeyEntry>();
        keys1.add(new KeyItem.KeyEntry("SHIFT", 16));
        keys1.add(new KeyItem.KeyEntry(";", 186));
        k2 = new KeyButton(5, 1, 1, 1, ":", keys1);
        symbolButtons.add(k2);

        k2 = new KeyButton(5, 2, ";", 186);
        symbolButtons.add(k2);

        keys1 = new ArrayList<KeyItem.KeyEntry>();
        keys1.add(new KeyItem.KeyEntry("SHIFT", 16));
        keys1.add(new KeyItem.KeyEntry("=", 187));
        k2 = new KeyButton(5, 3, 1, 1, "+", keys1);
        symbolButtons.add(k2);

        k2 = new KeyButton(5, 4, "-", 189);
        symbolButtons.add(k2);

        k2 = new KeyButton(5, 5, "=", 187);
        symbolButtons.add(k2);

        keys1 = new ArrayList<KeyItem.KeyEntry>();
        keys1.add(new KeyItem.KeyEntry("SHIFT", 16));
        keys1.add(new KeyItem.KeyEntry(",", 188));
        k2 = new KeyButton(5, 6, 1, 1, "<", keys1);
        symbolButtons.add(k2);

        keys1 = new ArrayList<KeyItem.KeyEntry>();
        keys1.add(new KeyItem.KeyEntry("SHIFT", 16));
        keys1.add(new KeyItem.KeyEntry(".", 190));
        k2 = new KeyButton(5, 7, 1, 1, ">", keys1);
        symbolButtons.add(k2);

        keys1 = new ArrayList<KeyItem.KeyEntry>();
        keys1.add(new KeyItem.KeyEntry("SHIFT", 16));
        keys1.add(new KeyItem.KeyEntry("/", 191));
        k2 = new KeyButton(5, 11, 1, 1, "?", keys1);
        symbolButtons.add(k2);

        keys1 = new ArrayList<KeyItem.KeyEntry>();
        keys1.add(new KeyItem.KeyEntry("SHIFT", 16));
        keys1.add(new KeyItem.KeyEntry("1", 49));
        k2 = new KeyButton(5, 12, 1, 1, "!", keys1);
        symbolButtons.add(k2);

        k2 = new KeyButton(5, 13, "0", 96);
        symbolButtons.add(k2);

        // 返回键盘模式切换按钮
        k2 = new KeyButton(5, 14, 1, 2, ResourceManager2.getString(ResourceIds.string.string_mode_qwerty), -123, true);
        symbolButtons.add(k2);

        // This layout has no buttons in rows 1 or 6. The QWERTY layout uses those rows for its
        // settings and space-bar rows.
        return symbolButtons;
    }

    public static List<KeyButton> getQwertyKeys() {

        // Builds the QWERTY layout in rows 1 to 6 with the same column scheme as the symbol
        // layout. Row 1 holds only the two buttons in columns 14 and 15, which send codes 33 and
        // 34.
        List<KeyButton> qwertyButtons = new ArrayList<KeyButton>();

        // Set
        KeyButton k1 = new KeyButton(1, 14, ResourceManager2.getString(ResourceIds.string.string_mode_set), 33, true);
        qwertyButtons.add(k1);

        k1 = new KeyButton(1, 15, ResourceManager2.getString(ResourceIds.string.string_mode_close), 34, true);
        qwertyButtons.add(k1);

        // Row 1
        k1 = new KeyButton(2, 1, "1", 49);
        qwertyButtons.add(k1);

        k1 = new KeyButton(2, 2, "2", 50);
        qwertyButtons.add(k1);

        k1 = new KeyButton(2, 3, "3", 51);
        qwertyButtons.add(k1);

        k1 = new KeyButton(2, 4, "4", 52);
        qwertyButtons.add(k1);

        k1 = new KeyButton(2, 5, "5", 53);
        qwertyButtons.add(k1);

        k1 = new KeyButton(2, 11, "6", 54);
        qwertyButtons.add(k1);

        k1 = new KeyButton(2, 12, "7", 55);
        qwertyButtons.add(k1);

        k1 = new KeyButton(2, 13, "8", 56);
        qwertyButtons.add(k1);

        k1 = new KeyButton(2, 14, "9", 57);
        qwertyButtons.add(k1);

        k1 = new KeyButton(2, 15, "0", 48);
        qwertyButtons.add(k1);

        // Row 2
        k1 = new KeyButton(3, 1, "q", 81);
        // Each letter label is lowercase, but its code is the uppercase ASCII value. For example,
        // "q" sends 81 ('Q'), so case is not carried by the code.
        qwertyButtons.add(k1);

        k1 = new KeyButton(3, 2, "w", 87);
        qwertyButtons.add(k1);

        k1 = new KeyButton(3, 3, "e", 69);
        qwertyButtons.add(k1);

        k1 = new KeyButton(3, 4, "r", 82);
        qwertyButtons.add(k1);

        k1 = new KeyButton(3, 5, "t", 84);
        qwertyButtons.add(k1);

        k1 = new KeyButton(3, 11, "y", 89);
        qwertyButtons.add(k1);

        k1 = new KeyButton(3, 12, "u", 85);
        qwertyButtons.add(k1);

        k1 = new KeyButton(3, 13, "i", 73);
        qwertyButtons.add(k1);

        k1 = new KeyButton(3, 14, "o", 79);
        qwertyButtons.add(k1);

        k1 = new KeyButton(3, 15, "p", 80);
        qwertyButtons.add(k1);

        // Row 3
        k1 = new KeyButton(4, 1, ResourceManager2.getString(ResourceIds.string.string_symbol_tab), 9, true);
        qwertyButtons.add(k1);

        k1 = new KeyButton(4, 2, "a", 65);
        qwertyButtons.add(k1);

        k1 = new KeyButton(4, 3, "s", 83);
        qwertyButtons.add(k1);

        k1 = new KeyButton(4, 4, "d", 68);
        qwertyButtons.add(k1);

        k1 = new KeyButton(4, 5, "f", 70);
        qwertyButtons.add(k1);

        k1 = new KeyButton(4, 11, "g", 71);
        qwertyButtons.add(k1);

        k1 = new KeyButton(4, 12, "h", 72);
        qwertyButtons.add(k1);

        k1 = new KeyButton(4, 13, "j", 74);
        qwertyButtons.add(k1);

        k1 = new KeyButton(4, 14, "k", 75);
        qwertyButtons.add(k1);

        k1 = new KeyButton(4, 15, "l", 76);
        qwertyButtons.add(k1);

        // Row 4
        k1 = new KeyButton(5, 1, ResourceManager2.getString(ResourceIds.string.string_symbol_capslock), 20, true);
        qwertyButtons.add(k1);

        k1 = new KeyButton(5, 2, "z", 90);
        qwertyButtons.add(k1);

        k1 = new KeyButton(5, 3, "x", 88);
        qwertyButtons.add(k1);

        k1 = new KeyButton(5, 4, "c", 67);
        qwertyButtons.add(k1);

        k1 = new KeyButton(5, 5, "v", 86);
        qwertyButtons.add(k1);

        k1 = new KeyButton(5, 11, "b", 66);
        qwertyButtons.add(k1);

        k1 = new KeyButton(5, 12, "n", 78);
        qwertyButtons.add(k1);

        k1 = new KeyButton(5, 13, "m", 77);
        qwertyButtons.add(k1);

        k1 = new KeyButton(5, 14, 1, 2, ResourceManager2.getString(ResourceIds.string.string_qwerty_backspace), 8, true);
        qwertyButtons.add(k1);

        // Row 5
        List<KeyItem.KeyEntry> keys1 = new ArrayList<KeyItem.KeyEntry>();
        // This resource-labelled button sends a two-entry sequence, Win (91) followed by Space
        // (32), built the same way as the SHIFT combinations.
        keys1.add(new KeyItem.KeyEntry("Win", 91));
        keys1.add(new KeyItem.KeyEntry("Space", 32));   // 空格
        KeyButton k2 = new KeyButton(6, 1, 1, 1, ResourceManager2.getString(ResourceIds.string.string_symbol_fn), keys1, true);
        qwertyButtons.add(k2);

        // Uses the same code, -123, as the last button in getSymbolKeys, so one handler for -123
        // serves both layouts.
        k2 = new KeyButton(6, 2, ResourceManager2.getString(ResourceIds.string.string_mode_symbol), -123, true);
        qwertyButtons.add(k2);

        k2 = new KeyButton(6, 3, ",", 188);
        qwertyButtons.add(k2);

        k2 = new KeyButton(6, 4, ".", 190);
        qwertyButtons.add(k2);

        // The space bar is the only entry in row 6 between column 5 and column 12, where "!"
        // starts. It also uses the value 7 where the other wide keys use 2.
        k2 = new KeyButton(6, 5, 1, 7, ResourceManager2.getString(ResourceIds.string.string_symbol_space), 32, true);
        qwertyButtons.add(k2);

        keys1 = new ArrayList<KeyItem.KeyEntry>();
        keys1.add(new KeyItem.KeyEntry("SHIFT", 16));
        keys1.add(new KeyItem.KeyEntry("1", 49));
        // "!" and "@" repeat the SHIFT combinations from the symbol layout: SHIFT + "1" (49) and
        // SHIFT + "2" (50).
        k2 = new KeyButton(6, 12, 1, 1, "!", keys1);
        qwertyButtons.add(k2);

        keys1 = new ArrayList<KeyItem.KeyEntry>();
        keys1.add(new KeyItem.KeyEntry("SHIFT", 16));
        keys1.add(new KeyItem.KeyEntry("2", 50));
        k2 = new KeyButton(6, 13, 1, 1, "@", keys1);
        qwertyButtons.add(k2);

        k2 = new KeyButton(6, 14, 1, 2, ResourceManager2.getString(ResourceIds.string.string_symbol_enter), 13, true);
        qwertyButtons.add(k2);

        return qwertyButtons;
    }

    /**
     * All four edges are inclusive. A point with x equal to rect.right or y equal to rect.bottom
     * counts as inside, whereas Rect.contains excludes the right and bottom edges.
     */
    public static boolean pointInRect(float x, float y, Rect rect) {
        if (x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom) {
            return true;
        }
        return false;
    }

    public static void vibrate2(Context context) {
        // Vibrates only when LayoutManager.enabled is set. Any failure, such as a missing vibrator
        // service or VIBRATE permission, is swallowed, so callers never see an exception from
        // here.
        if (LayoutManager.enabled) {
            try {
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                // Vibrator.vibrate(long) takes a duration in milliseconds.
                vibrator.vibrate(50);     // 震动 50ms
            } catch (Exception e) {}
        }
    }

}
