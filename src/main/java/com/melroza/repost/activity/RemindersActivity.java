/*
 * Lists saved reminders and lets the user cancel one or reschedule it, re-arming an AlarmManager
 * alarm that targets AppAlarmReceiver. The list comes from RemindersAdapter. It is reloaded on
 * every resume and whenever "intent.action.update.reminders" is broadcast locally while the screen
 * is resumed. Dialogs and pickers report back through listener classes, which use the static
 * wrappers to read and set mReminder and the selected year, month and day. rescheduleReminder
 * works on mReminder, so setReminder must run before applyReschedule.
 */
package com.melroza.repost.activity;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.melroza.repost.adapters.RemindersAdapter;
import com.melroza.repost.model.Reminder;
import com.melroza.repost.receiver.AppAlarmReceiver;
import com.melroza.repost.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import unnamed.ReminderUpdateReceiver;
import unnamed.RemindersEmptyStateListener;
import unnamed.ReschedulePositiveListener;
import unnamed.RescheduleNegativeListener;
import unnamed.ReminderDialogClickListener;
import unnamed.ReminderTimeListener;
import unnamed.ReminderDateListener;
import unnamed.Analytics;
import unnamed.DeviceInfo;
import unnamed.BaseActivity;

public class RemindersActivity extends BaseActivity {
    /**
     * Bound by RemindersActivity_ViewBinding when ButterKnife.bind runs in onCreate.
     */
    public RecyclerView mViewReminders;

    public RemindersAdapter mAdapter;
    /**
     * The reminder being rescheduled. Read and written only through setReminder and
     * rescheduleReminder.
     */
    public Reminder mReminder;
    /**
     * Date parts, stored and read only through the static setters and getters.
     */
    public int mSelectedYear, mSelectedMonth, mSelectedDay;

    static {
        // Enable using vector icons in drawables
        if (DeviceInfo.isPreLollipop()) {
            // This static block runs once, when the class loads. The setting is process-wide, so
            // it affects every activity from then on.
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        }
    }

    /**
     * OnCreate
     */

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminders);

        // bind views
        ButterKnife.bind(this);

        // setup the toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        Analytics.logEvent(this, "Reminders Activity");

        // mViewReminders is non-null here only because ButterKnife.bind ran above.
        mViewReminders.setHasFixedSize(true);
        mAdapter = new RemindersAdapter();
        RemindersEmptyStateListener listener = new RemindersEmptyStateListener(this);
        mAdapter.listener = listener;
        // The listener gets its starting state from the adapter's current list, so an empty list
        // reports true at once.
        listener.setEmpty(mAdapter.reminders.size() == 0);
        mViewReminders.setAdapter(mAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The new intent is not stored, so getIntent still returns the one that started the
        // screen.
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregistering on pause and registering on resume means update broadcasts are received
        // only while the screen is in front.
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(mUpdateReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mAdapter != null) {
            // Reloading on resume picks up changes made while the screen was away.
            mAdapter.reloadReminders();
        }

        LocalBroadcastManager.getInstance(this)
                .registerReceiver(mUpdateReceiver, new IntentFilter("intent.action.update.reminders"));
    }

    public BroadcastReceiver mUpdateReceiver = new ReminderUpdateReceiver(this);

    /**
     * Show Dialogs
     */

    public final void showRescheduleDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        builder.setTitle("Reschedule");
        builder.setMessage("We will remind you to repost this media at your convenient time you set with a Reminder notification.");
        builder.setPositiveButton(R.string.repost_caption_any, new ReschedulePositiveListener(this));
        builder.setNegativeButton(R.string.repost_caption_keep, new RescheduleNegativeListener(this));
        builder.setNeutralButton(R.string.repost_caption_yearly, new ReminderDialogClickListener(this));
        // Showing a dialog on a finishing activity can fail with a bad window token, so the dialog
        // is only shown while the activity is live.
        if (!isFinishing()) {
            builder.create().show();
        }
    }

    public final void showTimePicker() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // Starts at the current time. The false argument selects the 12-hour clock.
        new TimePickerDialog(RemindersActivity.this, new ReminderTimeListener(RemindersActivity.this),
                hour, minute, false)
                .show();
    }

    public final void showDatePicker() {
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Starts at today. Calendar months are zero-based, as the picker expects.
        new DatePickerDialog(RemindersActivity.this, new ReminderDateListener(RemindersActivity.this),
                year, month, day)
                .show();
    }

    /**
     * Actions
     */

    public final void rescheduleReminder(Calendar calendar) {
        // The pattern gives the weekday, day, full month name, year, and 12-hour time with AM or
        // PM. Locale.US keeps the names in English.
        String timeText = new SimpleDateFormat("EEE dd MMMM yyyy hh:mm a", Locale.US).format(calendar.getTime());
        mReminder.setTime(calendar.getTimeInMillis());
        mReminder.setTimeText(timeText);
        // The reminder is saved before the alarm is armed, so the stored time and the alarm time
        // match.
        mReminder.save();

        Intent intent = new Intent(getBaseContext(), AppAlarmReceiver.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("item_reminder", mReminder);
        // The reminder is wrapped in a Bundle stored under the same key "item_reminder".
        intent.putExtra("item_reminder", bundle);
        // The reminder's request code identifies its PendingIntent. FLAG_UPDATE_CURRENT replaces
        // the extras of an existing one, so the alarm carries the updated reminder.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getBaseContext(), mReminder.getReqCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Setting an alarm with a matching PendingIntent replaces the previously set alarm for
        // that reminder.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

        Toast.makeText(RemindersActivity.this, "Rescheduled on " + timeText, Toast.LENGTH_LONG).show();
        mAdapter.reloadReminders();

        Analytics.logEvent(this, "Reschedule Reminder");
    }

    public final void cancelReminder(Reminder reminder) {
        try {
            Intent intent = new Intent(getBaseContext(), AppAlarmReceiver.class);
            // Extras are ignored when PendingIntents are matched, so the same class and request
            // code are enough to find the alarm that rescheduleReminder set.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getBaseContext(), reminder.getReqCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
            // The reminder is removed from the list only after the alarm is cancelled. Any
            // exception shows the failure toast instead.
            mAdapter.deleteReminder(reminder);
            Toast.makeText(RemindersActivity.this, "Reminder canceled.", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(RemindersActivity.this, "Reminder could not canceled.", Toast.LENGTH_LONG).show();
        }
    }

    public static RemindersAdapter getAdapter(RemindersActivity activity) {
        return activity.mAdapter;
    }

    public static void openRescheduleDialog(RemindersActivity activity) {
        activity.showRescheduleDialog();
    }

    public static void pickTime(RemindersActivity activity) {
        activity.showTimePicker();
    }

    public static void pickDate(RemindersActivity activity) {
        activity.showDatePicker();
    }

    public static int getSelectedDay(RemindersActivity activity) {
        return activity.mSelectedDay;
    }

    public static int getSelectedMonth(RemindersActivity activity) {
        return activity.mSelectedMonth;
    }

    public static int getSelectedYear(RemindersActivity activity) {
        return activity.mSelectedYear;
    }

    /**
     * Returns its argument, like an assignment expression.
     */
    public static Reminder setReminder(RemindersActivity activity, Reminder reminder) {
        activity.mReminder = reminder;
        return reminder;
    }

    public static void cancelReminder(RemindersActivity activity, Reminder reminder) {
        activity.cancelReminder(reminder);
    }

    public static int setSelectedYear(RemindersActivity activity, int year) {
        activity.mSelectedYear = year;
        return year;
    }

    public static int setSelectedDay(RemindersActivity activity, int day) {
        activity.mSelectedDay = day;
        return day;
    }

    public static int setSelectedMonth(RemindersActivity activity, int month) {
        activity.mSelectedMonth = month;
        return month;
    }

    public static void applyReschedule(RemindersActivity activity, Calendar calendar) {
        activity.rescheduleReminder(calendar);
    }
}
