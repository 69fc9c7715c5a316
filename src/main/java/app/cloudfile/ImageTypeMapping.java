package app.cloudfile;

import b0.a_2;

/**
 * Accepts only jpg and png. Both maps use the same suffix keys.
 */
public class ImageTypeMapping extends CloudFileTask {

    @Override
    public a_2<String, String> getAllowedSuffixes() {
        a_2<String, String> suffixes = new a_2<>();
        suffixes.put("jpg", "jpg");
        suffixes.put("png", "png");
        return suffixes;
    }

    @Override
    public a_2<String, String> getAllowedMimeTypes() {
        a_2<String, String> mimes = new a_2<>();
        mimes.put("jpg", "image/jpeg");
        mimes.put("png", "image/png");
        return mimes;
    }
}
