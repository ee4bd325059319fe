package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * The app's one preferences object. It wraps the default SharedPreferences (the
 * "<package>_preferences" file the settings screen writes), and keeps one editor for it.
 */
public class AppPreferences {
    public final Context context;
    public final SharedPreferences sharedPreferences;
    public final SharedPreferences.Editor editor;
    /**
     * The device locale when the app started, e.g. "en_US".
     */
    public final String locale;

    public AppPreferences(Context context) {
        this.context = context.getApplicationContext();
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        this.editor = this.sharedPreferences.edit();
        this.locale = Locale.getDefault().toString();
    }

    /**
     * The app's version name, or "1.0" when the package info cannot be read.
     */
    public String getVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "1.0";
        }
    }

    /**
     * The app id sent to the backend is the package name.
     */
    public String getAppId() {
        return context.getPackageName();
    }

    /**
     * For example "Android 14".
     */
    public String getDeviceOs() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * Stores the theme style id; every screen applies it when it is created.
     */
    public void setTheme(int themeResId) {
        editor.putInt("pref_current_app_theme", themeResId);
        editor.apply();
    }
}
