/*
 * Classifies file extensions as image or video, and asks the media scanner to index a file, then
 * broadcasts the scanned file's URI once scanning completes.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;

public class MediaScanUtil {

    public static boolean isImageExtension(String extension) {
        // Matching is exact and case-sensitive with no leading dot: "jpg" matches, but "JPG" and
        // ".jpg" do not, and null gives false.
        return TextUtils.equals("jpg",extension) ||
               TextUtils.equals("jpeg",extension) ||
               TextUtils.equals("png",extension);
    }

    public static boolean isVideoExtension(String extension) {
        return TextUtils.equals("mp4",extension);
    }

    public static void scanMediaFile(final Context context, String filePath) {
        // A null context or an empty path makes this do nothing.
        if (context != null && !TextUtils.isEmpty(filePath)) {
            MediaScannerConnection.scanFile(context, new String[]{filePath}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                            intent.setData(uri);
                            context.sendBroadcast(intent);
                        }
                    });
        }
    }
}
