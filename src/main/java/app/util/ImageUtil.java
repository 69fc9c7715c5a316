/*
 * Bitmap helpers that scale a bitmap to fit the screen, rotate one by a quarter turn onto a new
 * canvas, decode files or resources with subsampling, and turn a bitmap sideways for a portrait
 * screen. Each method works only on its arguments and shares nothing but the log tag.
 * fitBitmapToScreen recycles its input whenever it returns a new bitmap, so callers must switch to
 * the returned one.
 */
package app.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class ImageUtil {
    public static String logTag = "ImageUtil";

    /**
     * Aspect ratio is kept. A bitmap smaller than the screen on both sides grows by the smaller
     * ratio; then a result that is too tall shrinks to the screen height, and one still too wide
     * shrinks to the width. Example: 400×300 on a 1080×1920 screen gives ratios 6.4 and 2.7, so it
     * grows to 1080×810 and no shrink applies.
     */
    public static Bitmap fitBitmapToScreen(Bitmap oldBitmap, int screenWidth, int screenHeight) {
        if (oldBitmap == null)
            return null;
        Bitmap newBitmap = oldBitmap;
        int bitmapWidth = newBitmap.getWidth();
        int bitmapHeight = newBitmap.getHeight();
        SdkLog.error(logTag, "autoScreen--" + " screenWidth = " + screenWidth + ", screenHeight = " + screenHeight + ", bitmapwidth = " + bitmapWidth + ", bitmapheight = " + bitmapHeight);

        if (bitmapHeight < screenHeight && bitmapWidth < screenWidth) {
            float ratioHeight = (float) screenHeight / bitmapHeight;
            float ratioWidth = (float) screenWidth / bitmapWidth;

            if (ratioHeight < ratioWidth) {
                bitmapWidth = (int) (bitmapWidth * ratioHeight);
                bitmapHeight = screenHeight;
            } else {
                bitmapHeight = (int) (bitmapHeight * ratioWidth);
                bitmapWidth = screenWidth;
            }
            newBitmap = Bitmap.createScaledBitmap(oldBitmap, bitmapWidth, bitmapHeight, true);
        }

        // Each step resamples the original bitmap at the size computed so far, so the returned
        // bitmap comes from a single scaling of the source.
        if (bitmapHeight > screenHeight) {
            float ratio = (float) screenHeight / bitmapHeight;
            bitmapWidth = (int) (bitmapWidth * ratio);
            bitmapHeight = screenHeight;
            newBitmap = Bitmap.createScaledBitmap(oldBitmap, bitmapWidth, bitmapHeight, true);

        }
        if (bitmapWidth > screenWidth) {
            float ratio = (float) screenWidth / bitmapWidth;
            bitmapHeight = (int) (bitmapHeight * ratio);
            bitmapWidth = screenWidth;
            newBitmap = Bitmap.createScaledBitmap(oldBitmap, bitmapWidth, bitmapHeight, true);
        }
        SdkLog.debug(logTag, "autoScreen finish--bitmapwidth = " + bitmapWidth + ", bitmapheight = " + bitmapHeight);
        if (newBitmap != oldBitmap) {
            oldBitmap.recycle();
            SdkLog.debug(logTag, "autoScreen finish--recycle oldBitmap");
        }
        return newBitmap;
    }


    /**
     * The output has width and height swapped and the source is left unchanged. The rotation is
     * about the centre; the translation is then replaced so the image lands inside the new bitmap:
     * (height, 0) for 90 and (0, width) for any other value, which fits -90 or 270.
     */
    public static Bitmap rotateBitmapByDegrees(Bitmap src, int rotateDegrees) {
        Matrix mtx = new Matrix();
        mtx.setRotate(rotateDegrees, src.getWidth() / 2f, src.getHeight() / 2f);

        float x = 0;
        float y = 0;
        if (rotateDegrees == 90) {
            x = src.getHeight();
            y = 0;
        } else {
            x = 0;
            y = src.getWidth();
        }
        float[] f1 = new float[9];
        mtx.getValues(f1);
        // Adding the difference between the wanted offset and the current translation makes the
        // matrix's final translation exactly (x, y).
        mtx.postTranslate(x - f1[Matrix.MTRANS_X], y - f1[Matrix.MTRANS_Y]);

        Bitmap dest = Bitmap.createBitmap(src.getHeight(), src.getWidth(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dest);
        Paint paint = new Paint();
        canvas.drawBitmap(src, mtx, paint);
        return dest;
    }

    //--------------------------------------------------------------------bitmap压缩----------------------------------------------------------------------------------------

    public static Bitmap decodeSampledFile(String pathName, int reqWidth, int reqHeight) {
        // A zero request returns null before either division.
        if (reqWidth==0||reqHeight==0){
            return null;
        }
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        // Calculate inSampleSize
        final int height = options.outHeight;
        final int width = options.outWidth;


        // Example: a 4000x3000 file with 1000x1000 requested gives 4 and 3, so inSampleSize is 4.
        // Equal ratios use that shared ratio. The decoder rounds the sample size down to a power
        // of two.
        int heightRatio = width / reqWidth;
        int widthRatio = height / reqHeight;
        // Take the larger ratio, but only when the other one is at least 1
        if (heightRatio >= widthRatio && widthRatio >= 1) {
            options.inSampleSize = heightRatio;
        }
        if (widthRatio > heightRatio && heightRatio >= 1) {
            options.inSampleSize = widthRatio;
        }

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // If either ratio is below 1, inSampleSize keeps its default and the image decodes at full
        // size; for example, 800×3000 with a 1000×1000 request gives ratios 0 and 3.
        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * Samples the same way as decodeSampledFile, but a zero reqWidth or reqHeight throws
     * ArithmeticException from the integer division, and a failed decode returns null without
     * logging.
     */
    public static Bitmap decodeSampledResource(Resources res, int resId,
                                        int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        // Calculate inSampleSize
        final int height = options.outHeight;
        final int width = options.outWidth;


        int heightRatio = width / reqWidth;
        int widthRatio = height / reqHeight;
        // Take the larger ratio, but only when the other one is at least 1
        if (heightRatio >= widthRatio && widthRatio >= 1) {
            options.inSampleSize = heightRatio;
        }
        if (widthRatio > heightRatio && heightRatio >= 1) {
            options.inSampleSize = widthRatio;
        }

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        Bitmap bm = BitmapFactory.decodeResource(res, resId, options);
        if (bm == null)
            return null;
        SdkLog.debug(logTag, String.valueOf(options.inSampleSize) + " getBitmapForResources -- bitmapwidth = " + bm.getWidth() + ",bitmapheight = " + bm.getHeight());

        return bm;
    }


    /**
     * Only a portrait screen (width less than height) changes anything: the bitmap is rotated 90
     * degrees into a new bitmap and the input is not recycled. Landscape and square screens get
     * the input back.
     */
    public static Bitmap rotateBitmapForScreen(Bitmap bitmap, int screenWidth, int screenHeight) {

        if (bitmap == null)
            return null;

        Bitmap resultBitmap = bitmap;

        int bitmapWidth = resultBitmap.getWidth();
        int bitmapHeight = resultBitmap.getHeight();
        SdkLog.error(logTag, "rotateBitmap--" + " screenWidth = " + screenWidth + ", screenHeight = " + screenHeight + ", bitmapwidth = " + bitmapWidth + ", bitmapheight = " + bitmapHeight);

        if (screenWidth < screenHeight) {
            Matrix matrix = new Matrix();
            matrix.setRotate(90.0f);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
            SdkLog.error(logTag, "rotateBitmap--newBM");

            return bitmap;
        }
        return resultBitmap;
    }

}
