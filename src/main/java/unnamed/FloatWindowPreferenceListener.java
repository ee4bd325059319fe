package unnamed;

import android.os.Build;
import android.provider.Settings;
import android.support.v7.preference.Preference;

/**
 * Turning the floating button on asks for the draw-over-apps permission when the app does not
 * hold it yet.
 */
public class FloatWindowPreferenceListener implements Preference.OnPreferenceChangeListener {

    public final SettingsFragment fragment;

    public FloatWindowPreferenceListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // canDrawOverlays exists only from M; before M the permission is granted at install.
        if ((Boolean) newValue && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !Settings.canDrawOverlays(fragment.getActivity())) {
            fragment.showPermissionDialog();
        }
        // Returning true lets the preference store the new value; a denial unchecks it later.
        return true;
    }
}
