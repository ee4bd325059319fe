package unnamed;

import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.melroza.repost.activity.RepostActivity;

/**
 * Storage permission asked before the photo editor opens: once granted, the editor opens; a
 * permanent denial sends the user to the app's settings.
 */
public class EditImagePermissionListener extends StoragePermissionBase {
    public final RepostActivity activity;

    public EditImagePermissionListener(RepostActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        activity.editImage();
    }
}
