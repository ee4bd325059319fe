package unnamed;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

/**
 * The answers a storage permission request shares on every screen: a permanent denial sends the
 * user to the app's settings and a rationale lets the request go on. Each subclass says what a
 * grant does.
 */
public abstract class StoragePermissionBase implements PermissionListener {
    public final BaseActivity host;

    protected StoragePermissionBase(BaseActivity host) {
        this.host = host;
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
        if (response.isPermanentlyDenied()) {
            host.openAppSettings();
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        token.continuePermissionRequest();
    }
}
