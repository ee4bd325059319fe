package unnamed;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.melroza.repost.activity.MediaViewerActivity;

/**
 * Storage permission asked by the media viewer's download action: once granted, the download
 * starts; a permanent denial sends the user to the app's settings.
 */
public class DownloadPermissionListener implements PermissionListener {
    public final MediaViewerActivity activity;

    public DownloadPermissionListener(MediaViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        MediaViewerActivity.startDownload(activity);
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
