package unnamed;

import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.melroza.repost.activity.MediaViewerActivity;

/**
 * Storage permission asked by the media viewer's download action: once granted, the download
 * starts; a permanent denial sends the user to the app's settings.
 */
public class DownloadPermissionListener extends StoragePermissionBase {
    public final MediaViewerActivity activity;

    public DownloadPermissionListener(MediaViewerActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        MediaViewerActivity.startDownload(activity);
    }
}
