/*
 * Supplies the allowed upload types for the CloudFileTask check that UploadController runs: only
 * jpg and png, each mapped to itself and to its MIME type.
 */
package app.cloudfile;

import androidx.collection.ArrayMap;

public class ImageTypeMapping extends CloudFileTask {

    @Override
    public ArrayMap<String, String> getAllowedSuffixes() {
        ArrayMap<String, String> suffixes = new ArrayMap<>();
        suffixes.put("jpg", "jpg");
        suffixes.put("png", "png");
        return suffixes;
    }

    @Override
    public ArrayMap<String, String> getAllowedMimeTypes() {
        ArrayMap<String, String> mimes = new ArrayMap<>();
        mimes.put("jpg", "image/jpeg");
        mimes.put("png", "image/png");
        return mimes;
    }
}
