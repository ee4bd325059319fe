package unnamed;

import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.melroza.repost.activity.InstaWebViewActivity;

/**
 * Storage permission asked before the options menu opens Instagram: once granted, Instagram
 * opens; a permanent denial sends the user to the app's settings.
 */
public class HomeInstagramPermissionListener extends StoragePermissionBase {
    public final InstaWebViewActivity activity;

    public HomeInstagramPermissionListener(InstaWebViewActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        ShareHelper.openInstagram(activity);
    }
}
