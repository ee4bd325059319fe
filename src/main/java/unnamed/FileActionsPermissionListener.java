package unnamed;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.melroza.repost.activity.MediaViewerActivity;

/**
 * Storage permission asked when the media viewer opens: once granted, edit and delete work and
 * the media is loaded again, now from its saved file; a permanent denial sends the user to the
 * app's settings.
 */
public class FileActionsPermissionListener implements PermissionListener {
    public final MediaViewerActivity activity;

    public FileActionsPermissionListener(MediaViewerActivity activity) {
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

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
        if (response.isPermanentlyDenied()) {
            activity.openAppSettings();
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        token.continuePermissionRequest();
    }
}
