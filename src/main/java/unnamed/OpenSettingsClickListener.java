package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * "OPEN SETTINGS" in the permission dialog: opens the system's draw-over-apps setting for this
 * app; SettingsFragment.onActivityResult reads the outcome (code 105).
 */
public class OpenSettingsClickListener implements DialogInterface.OnClickListener {

    public final SettingsFragment fragment;

    public OpenSettingsClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + fragment.getActivity().getPackageName()));
        fragment.startActivityForResult(intent, 105);
    }
}
