package unnamed;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.CustomEvent;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.single.PermissionListener;
import com.melroza.repost.R;
import com.melroza.repost.activity.FeedbackActivity;
import com.melroza.repost.activity.SettingsActivity;
import com.melroza.repost.apiconfig.AY_ApiError;

/**
 * The base of the app's screens: applies the stored theme, asks for the storage permission,
 * opens the shared pages (settings, feedback, support, privacy policy, help), shares the app,
 * shows API errors, and runs the rating prompt.
 */
public class BaseActivity extends AppCompatActivity {
    public static final String PRIVACY_POLICY_URL = "http://company.example/legal/privacy/";
    public static final String HELP_URL = "http://company.example/help/";

    /**
     * The stars picked in the rating prompt, 0 until one is picked.
     */
    public float rating;

    public static void setRating(BaseActivity activity, float rating) {
        activity.rating = rating;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme picked in the theme chooser must be set before the layout inflates.
        if (AppPrefsHolder.preferences.sharedPreferences.contains("pref_current_app_theme")) {
            setTheme(AppPrefsHolder.preferences.sharedPreferences.getInt("pref_current_app_theme", 0));
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Asks for storage write permission through Dexter; the listener gets the result.
     */
    public void requestStoragePermission(PermissionListener listener) {
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(listener)
                .check();
    }

    /**
     * Opens this app's page in the system settings, where a permission denied for good can be
     * granted.
     */
    public void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    public void onStoragePermissionPermanentlyDenied() {
        Toast.makeText(this, "Please allow storage access in the app settings", Toast.LENGTH_LONG).show();
        openAppSettings();
    }

    /**
     * Reads the remote config from its file again, so the screen sees the values the last
     * startup call saved.
     */
    public void loadAppConfig() {
        RemoteConfig.config.load();
    }

    public void openSettings() {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    public void openFeedback() {
        startActivity(new Intent(this, FeedbackActivity.class));
    }

    public void openPrivacyPolicy() {
        ShareHelper.openLink(this, PRIVACY_POLICY_URL);
    }

    public void openHelp() {
        ShareHelper.openLink(this, HELP_URL);
    }

    /**
     * Starts an e-mail to the support address.
     */
    public void openSupport() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.support_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, "[" + getString(R.string.app_name) + "] Support");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No e-mail app found", Toast.LENGTH_SHORT).show();
        }
        Analytics.logEvent(this, "Open Support");
    }

    /**
     * Shares the app's text (remote config app.share.text) and its store link.
     */
    public void shareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT,
                RemoteConfig.config.get("app.share.text", getString(R.string.share_app_text)) + "\n"
                        + AppPrefsHolder.getAppLink());
        intent.setType("text/*");
        try {
            startActivity(Intent.createChooser(intent, "Share to"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No sharing apps found", Toast.LENGTH_SHORT).show();
        }
        Analytics.logEvent(this, "Share App");
    }

    /**
     * Shows the server's error title and message.
     */
    public void showApiError(AY_ApiError error) {
        if (error == null || isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(error.getTitle())
                .setMessage(error.getMessage())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Explains the repost screen.
     */
    public void showInfo() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.info)
                .setMessage("Pick the corner and the light or dark style of the repost badge, then tap Repost. "
                        + "The post opens in Instagram, and its caption is copied so you can paste it.")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * The rating prompt: the question, whose text then follows the stars picked, a star bar,
     * "Rate Now" (store page) and "Later".
     */
    public void showRatingDialog() {
        View view = getLayoutInflater().inflate(R.layout.rating_bar_layout, null);
        RatingBar ratingBar = view.findViewById(R.id.rating_bar);
        TextView label = view.findViewById(R.id.rating_text);
        ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this, label));
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.rate_app)
                .setView(view)
                .setPositiveButton("Rate Now", new RatePromptClickListener(this, true))
                .setNeutralButton("Later", new RatePromptClickListener(this, false))
                .create();
        dialog.setOnShowListener(new AlertDialogButtonColorizer(this, dialog));
        dialog.show();
    }

    /**
     * After "Later": offers feedback instead, or asks again after the next round of reposts
     * (the repost counter starts over).
     */
    public void showRateLater() {
        Analytics.logCustom(new CustomEvent("Rate Later").putCustomAttribute("Rating", rating));
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage("Tell us how we can make the app better, or we will ask you again later.")
                .setPositiveButton("Send Feedback", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openFeedback();
                    }
                })
                .setNeutralButton("Ask Me Later", new CounterResetListener(this))
                .create();
        dialog.setOnShowListener(new AlertDialogButtonColorizer(this, dialog));
        dialog.show();
    }
}
