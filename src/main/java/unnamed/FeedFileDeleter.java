package unnamed;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.melroza.repost.model.Feed;

import java.io.File;

/**
 * Completes a delete whose undo snackbar timed out: the row is already gone, so the file goes
 * and the media scanner is told about it.
 */
public class FeedFileDeleter {

    public static void dismissUndoFeed(Feed feed, Context context) {
        File file = new File(feed.getFilePath());
        if (file.exists()) {
            file.delete();
            try {
                MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{
                        file.getPath()}, null, null);
            } catch (Exception e) {

            }
        }
    }
}
