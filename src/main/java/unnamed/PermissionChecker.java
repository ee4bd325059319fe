package unnamed;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * The support ContextCompat (checkSelfPermission, getColor) under another name;
 * checkPermission is checkSelfPermission. PermissionHelper, ColorResolver and ge are other names
 * for it.
 */
public class PermissionChecker extends ContextCompat {

    public static int checkPermission(Context context, String permission) {
        return checkSelfPermission(context, permission);
    }
}
