package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Holds the app's one preferences object and the device details. init(Context) must run first
 * (RepostApplication.onCreate). The code reaches the same preferences object as prefs,
 * preferences, instance, store, prefsEditor and preferenceEditor, and the same DeviceInfo as
 * appInfo and deviceInfo; PreferenceHolder and AppSettings are other names for this class.
 */
public class AppPrefsHolder {
    public static PrefsStore prefs;
    public static PrefsStore preferences;
    public static PrefsStore instance;
    public static PrefsStore store;
    public static PrefsStore prefsEditor;
    public static PrefsStore preferenceEditor;

    public static DeviceInfo appInfo;
    public static DeviceInfo deviceInfo;

    /**
     * Shown on the developer screen; filled from DeviceInfo.getUniqueId() when empty.
     */
    public static String deviceId;

    public static void init(Context context) {
        PrefsStore store = new PrefsStore(context);
        prefs = store;
        preferences = store;
        instance = store;
        AppPrefsHolder.store = store;
        prefsEditor = store;
        preferenceEditor = store;
        DeviceInfo info = new DeviceInfo(context.getApplicationContext());
        appInfo = info;
        deviceInfo = info;
        deviceId = info.getUniqueId();
    }

    /**
     * The uuid the backend gave at registration, or null while the app is not registered yet.
     */
    public static String getPreferences() {
        return getUuid();
    }

    public static String getUuid() {
        return prefs.preferences.getString("prefs_uuid", null);
    }

    public static String getUserId() {
        return getUuid();
    }

    /**
     * The line that identifies the user at the foot of a feedback e-mail: the uuid, or null when
     * not registered.
     */
    public static String getUserSignature() {
        String uuid = getUuid();
        return uuid == null ? null : "User ID: " + uuid;
    }

    /**
     * For example "Build 38".
     */
    public static String getBuildInfo() {
        try {
            PackageInfo info = prefs.context.getPackageManager().getPackageInfo(prefs.context.getPackageName(), 0);
            return "Build " + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The app's Play Store page.
     */
    public static String getAppLink() {
        return "https://play.google.com/store/apps/details?id=" + prefs.context.getPackageName();
    }
}
