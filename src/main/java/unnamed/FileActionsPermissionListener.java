package unnamed;

import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.melroza.repost.activity.MediaViewerActivity;

/**
 * Storage permission asked when the media viewer opens: once granted, edit and delete work and
 * the media is loaded again, now from its saved file; a permanent denial sends the user to the
 * app's settings.
 */
public class FileActionsPermissionListener extends StoragePermissionBase {
    public final MediaViewerActivity activity;

    public FileActionsPermissionListener(MediaViewerActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        MediaViewerActivity.initFileActions(activity);
        if (MediaViewerActivity.getFeed(activity).getType().contains("video")) {
            MediaViewerActivity.startVideo(activity);
        } else {
            MediaViewerActivity.showImage(activity);
        }
    }
}
