/*
 * Hosts SettingsFragment below a toolbar whose Up button finishes the screen.
 */
package com.melroza.repost.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.melroza.repost.R;

import android.support.v4.app.FragmentTransaction;
import unnamed.SettingsFragment;
import unnamed.Analytics;
import unnamed.BaseActivity;

public class SettingsActivity extends BaseActivity {
    static {
        // Runs once, when the class loads, and sets the app-wide default night mode to follow the
        // time of day. Activities created afterwards use it.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO);
    }

    /**
     * OnCreate
     */

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The fragment is added only on a fresh start. After a recreation the fragment manager
        // restores the existing one, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            SettingsFragment settingsFragment = new SettingsFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.content_holder, settingsFragment);
            transaction.commit();
        }

        Analytics.logEvent(this,"Settings Activity");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
