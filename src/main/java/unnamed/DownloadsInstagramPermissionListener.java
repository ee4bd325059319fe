package unnamed;

import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.melroza.repost.activity.DownloadsActivity;

/**
 * Storage permission asked before the downloads menu opens Instagram: once granted, Instagram
 * opens; a permanent denial sends the user to the app's settings.
 */
public class DownloadsInstagramPermissionListener extends StoragePermissionBase {
    public final DownloadsActivity activity;

    public DownloadsInstagramPermissionListener(DownloadsActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        activity.openInstagram();
    }
}
