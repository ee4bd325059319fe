package unnamed;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.melroza.repost.activity.DownloadsActivity;

/**
 * Storage permission asked before the downloads menu opens Instagram: once granted, Instagram
 * opens; a permanent denial sends the user to the app's settings.
 */
public class StoragePermissionCallback implements PermissionListener {
    public final DownloadsActivity activity;

    public StoragePermissionCallback(DownloadsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        activity.openInstagram();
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
