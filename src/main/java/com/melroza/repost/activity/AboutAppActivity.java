package com.melroza.repost.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.melroza.repost.R;

import unnamed.TermsClickListener;
import unnamed.Analytics;
import unnamed.AppPrefsHolder;
import unnamed.BaseActivity;
import unnamed.PrivacyClickListener;

/**
 * Activity used to provide information about this app.
 */
public class AboutAppActivity extends BaseActivity {

    /**
     * Accessor used by the click listener to open the Terms of Service.
     */
    public static void accessOpenTerms(AboutAppActivity activity, View view) {
        // Static accessors let the click listeners reach the final open methods.
        activity.openTerms(view);
    }

    /**
     * Accessor used by the click listener to open the Privacy Policy.
     */
    public static void accessOpenPrivacyPolicy(AboutAppActivity activity, View view) {
        activity.openPrivacyPolicy(view);
    }

    /**
     * onCreate() is called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set up the action bar.
        setContentView(R.layout.activity_setting_about);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The action bar comes from the toolbar set just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Register the listeners.
        findViewById(R.id.btn_privacy).setOnClickListener(new PrivacyClickListener(this));
        findViewById(R.id.btn_terms).setOnClickListener(new TermsClickListener(this));
        TextView txtViewAppVersion = findViewById(R.id.txt_app_version);
        // Adds a "v" prefix, so version name "2.1" shows as "v2.1".
        txtViewAppVersion.setText("v" + AppPrefsHolder.deviceInfo.getAppVersion());
        TextView txtViewAppBuild = findViewById(R.id.about_app_build);
        txtViewAppBuild.setText(AppPrefsHolder.getBuildInfo());
        Analytics.logEvent(this, "About Activity");
    }

    /**
     * Handle the selected item in the action bar.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only Home closes the screen. True is returned for every item, so no item is passed on.
        if (id == android.R.id.home) {
            finish();
        }

        return true;
    }

    /**
     * Opens the Privacy Policy URL.
     *
     * @param view The anchor.
     */
    public final void openPrivacyPolicy(View view) {
        try {
            // Any failure to start a viewer, such as no app handling the link, is caught. It is
            // reported with a short snackbar anchored on the tapped view.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://company.example/legal/privacy/"));
            startActivity(intent);
        } catch (Exception e) {
            Snackbar.make(view, R.string.fail_legal, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the Terms of Service URL.
     *
     * @param view The anchor.
     */
    public final void openTerms(View view) {
        try {
            // Same handling as openPrivacyPolicy(), with the terms link.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://company.example/legal/terms/"));
            startActivity(intent);
        } catch (Exception e) {
            Snackbar.make(view, R.string.fail_legal, Snackbar.LENGTH_SHORT).show();
        }
    }
}
