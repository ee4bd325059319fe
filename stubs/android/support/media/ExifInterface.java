package android.support.media;

import java.io.IOException;

/**
 * Stand-in for the support library's ExifInterface (com.android.support:exifinterface, which is
 * not served from Maven Central). Picasso's FileRequestHandler reads a file's EXIF orientation
 * through it; this hands the call on to the platform's android.media.ExifInterface.
 */
public class ExifInterface {
    public static final String TAG_ORIENTATION = android.media.ExifInterface.TAG_ORIENTATION;

    private final android.media.ExifInterface exif;

    public ExifInterface(String filename) throws IOException {
        exif = new android.media.ExifInterface(filename);
    }

    public int getAttributeInt(String tag, int defaultValue) {
        return exif.getAttributeInt(tag, defaultValue);
    }
}
