package unnamed;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.melroza.repost.activity.InstaWebViewActivity;

/**
 * Storage permission asked before the options menu opens Instagram: once granted, Instagram
 * opens; a permanent denial sends the user to the app's settings.
 */
public class StoragePermissionListener implements PermissionListener {
    public final InstaWebViewActivity activity;

    public StoragePermissionListener(InstaWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        ShareHelper.openInstagram(activity);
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
