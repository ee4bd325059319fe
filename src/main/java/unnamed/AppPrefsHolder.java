package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Holds the app's one preferences object and the device details. init(Context) must run first
 * (RepostApplication.onCreate).
 */
public class AppPrefsHolder {
    public static AppPreferences preferences;

    public static DeviceInfo deviceInfo;

    /**
     * Shown on the developer screen; filled from DeviceInfo.getUniqueId() when empty.
     */
    public static String deviceId;

    public static void init(Context context) {
        preferences = new AppPreferences(context);
        deviceInfo = new DeviceInfo(context.getApplicationContext());
        deviceId = deviceInfo.getUniqueId();
    }

    /**
     * The uuid the backend gave at registration, or null while the app is not registered yet.
     */
    public static String getUuid() {
        return preferences.sharedPreferences.getString("prefs_uuid", null);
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
            PackageInfo info = preferences.context.getPackageManager().getPackageInfo(preferences.context.getPackageName(), 0);
            return "Build " + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The app's Play Store page.
     */
    public static String getAppLink() {
        return "https://play.google.com/store/apps/details?id=" + preferences.context.getPackageName();
    }
}
