package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * The support FileProvider under another name; getUriFor is getUriForFile. he is another name
 * for it.
 */
public class FileProviderHelper extends android.support.v4.content.FileProvider {

    public static Uri getUriFor(Context context, String authority, File file) {
        return getUriForFile(context, authority, file);
    }
}
