/*
 * Handles alarm broadcasts in one of two ways, chosen by whether the intent carries a
 * "notification_title" extra. With that extra, it shows a local notification through
 * NotificationHelper only when no foreground process lists this package. It then counts that
 * notification in preferences and schedules the next one when the remote config flag allows.
 * Without the extra, it builds a reminder notification: a serialized Reminder in the
 * "item_reminder" bundle is copied into a Feed that opens RepostActivity, and its stored row is
 * deleted, while a missing bundle makes the tap open RemindersActivity. The reminder path also
 * sends the local broadcast "intent.action.update.reminders" before posting.
 */
package com.melroza.repost.receiver;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.melroza.repost.R;
import com.melroza.repost.activity.RemindersActivity;
import com.melroza.repost.activity.RepostActivity;
import com.melroza.repost.model.Feed;
import com.melroza.repost.model.Reminder;
import com.crashlytics.android.Crashlytics;
import com.orm.SugarRecord;

import java.io.File;
import java.util.List;

import unnamed.Analytics;
import unnamed.AppPreferences;
import unnamed.NotificationHelper;
import unnamed.RemoteConfig;
import unnamed.AppPrefsHolder;

public class AppAlarmReceiver extends BroadcastReceiver {

    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    @Override
    public void onReceive(Context context, Intent intent) {

        // Only the reminder branch assigns the builder; the local-notification branch never uses
        // it.
        NotificationCompat.Builder mBuilder = null;
        // A null intent has no extras to choose a branch from, so the receiver does nothing.
        if (intent == null) {
            return;
        }

        if (intent.getStringExtra("notification_title") != null) {
            //App Local Notifications
            // Shown only while the app is not in the foreground
            boolean inBackground = true;
            // Any exception from the visibility check is logged and leaves inBackground true, so a
            // failed check still lets the notification show.
            try {
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // Up to API 20 the top activity of the most recent task decides; from Lollipop on,
                // getRunningTasks is restricted, so the process list is scanned by importance
                // instead.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
                    // below Lollipop
                    // Get the top activity in the task:
                    String topPackage = activityManager.getRunningTasks(1)
                            .get(0).topActivity
                            .getPackageName();
                    if (topPackage.equals(context.getPackageName())) {
                        inBackground = false;
                    }


                } else {
                    List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                            .getRunningAppProcesses();
                    // A process at IMPORTANCE_FOREGROUND whose package list contains this package
                    // marks the app as visible; the loops never break, so later matches just set
                    // the same value.
                    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                        if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            for (String activeProcess : appProcess.pkgList) {
                                if (activeProcess.equals(context.getPackageName())) {
                                    inBackground = false;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Crashlytics.log("AppLocalNotification");
                Crashlytics.logException(e);
            }


            if (inBackground) {
                String title = intent.getStringExtra("notification_title");
                String message = intent.getStringExtra("notification_message");
                // Both extras are required; a missing message skips showing and counting but still
                // reaches the rescheduling below.
                if (title != null && message != null) {
                    NotificationHelper.getInstance().showNotification(context, title, message);
                    Analytics.logEvent(context, "App Local Notification");
                    AppPreferences prefs = AppPrefsHolder.preferences;
                    // Read, increment, write: a stored 4 becomes 5, and a missing key starts from
                    // 0, so the first shown notification stores 1.
                    long counter = prefs.sharedPreferences.getLong("pref_local_notification_counter", 0L) + 1L;
                    prefs.editor.putLong("pref_local_notification_counter", counter);
                    prefs.editor.apply();
                }
            }
            // Rescheduling runs whether or not the notification was shown, so the chain continues
            // while the app is open; a missing key defaults to 1, and any other value stops the
            // chain.
            if (RemoteConfig.config.getInt("app.local.push.notification.enabled", 1) == 1)
                NotificationHelper.getInstance().scheduleNotification(context);
        } else {
            Bundle reminderBundle = intent.getBundleExtra("item_reminder");

            // This channel id must match the channel created further down on Android O and later,
            // or the notification is not displayed there.
            mBuilder = new NotificationCompat.Builder(context, context.getString(R.string.channel_id_reminder));
            mBuilder.setColor(ContextCompat.getColor(context, R.color.colorAccent));
            mBuilder.setAutoCancel(true);
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_right));
            mBuilder.setSmallIcon(R.drawable.ic_notification);
            mBuilder.setContentTitle("It's time to Repost");
            mBuilder.setDefaults(Notification.DEFAULT_ALL);
            mBuilder.setPriority(Notification.PRIORITY_DEFAULT);
            mBuilder.setContentText("Tap to repost this media");
            if (reminderBundle != null) {
                // The serialized Reminder sits in the bundle under the same key, "item_reminder",
                // that holds the bundle itself.
                Reminder reminder = (Reminder) reminderBundle.getSerializable("item_reminder");
                // Copies the reminder's fields into a Feed, because RepostActivity is handed a
                // Feed under "item_feed".
                Feed feed = new Feed();
                feed.setUserName(reminder.getUsername());
                feed.setUser_profile_pic(reminder.getProfile_picture());
                feed.setCaption(reminder.getCaption());
                feed.setLink(reminder.getUrl());
                feed.setType(reminder.getType());
                feed.setImage_standard_url(reminder.getImage());
                feed.setImage_thumbnail(reminder.getThumbnail());
                feed.setThumbnail(reminder.getThumbnail());
                feed.setImage(reminder.getImage());
                feed.setUsername(reminder.getUsername());
                feed.setMedia_id(reminder.getMedia_id());

                feed.setProfile_picture(reminder.getProfile_picture());
                feed.setAspect_ratio(reminder.getAspect_ratio());
                feed.setVideo(reminder.getVideo());
                feed.setFilePath(reminder.getFilePath());
                Intent mainIntent = new Intent(context, RepostActivity.class);
                mainIntent.putExtra("item_feed", feed);
                // A type containing "fb" also marks the intent with "is_from_downloads".
                if (feed.getType().contains("fb")) {
                    mainIntent.putExtra("is_from_downloads", true);
                }
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Using the reminder's reqCode as the request code keeps one PendingIntent per
                // reminder; with FLAG_UPDATE_CURRENT, two reminders sharing a code would both open
                // the later one's extras.
                PendingIntent readPendingIntent = PendingIntent.getActivity(context, reminder.getReqCode(), mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(readPendingIntent);


                // The expanded picture is used only for reminders without a video whose local file
                // still exists; the whole file is decoded into a bitmap.
                if (reminder.getVideo() == null && reminder.getFilePath() != null && (new File(reminder.getFilePath())).exists()) {
                    NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                    bigPictureStyle.bigPicture(BitmapFactory.decodeFile(reminder.getFilePath()));
                    bigPictureStyle.setSummaryText("Tap to repost this media");
                    mBuilder.setStyle(bigPictureStyle);

                }
                // The reminder has fired, so every stored row with its reqCode is removed.
                SugarRecord.deleteAll(Reminder.class, "REQ_CODE = '" + reminder.getReqCode() + "'");

            } else {
                Intent mainIntent = new Intent(context, RemindersActivity.class);
                // With no reminder data, the tap opens the reminders list, using the fixed request
                // code 0.
                PendingIntent readPendingIntent = PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(readPendingIntent);
            }
            // Sent through LocalBroadcastManager, so only receivers registered inside this process
            // get the reload signal.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("intent.action.update.reminders"));


            // Gets an instance of the NotificationManager service
            NotificationManager mNotifyMgr =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // On O and later, a notification posted to a channel that does not exist is not shown.
            // Creating an existing channel again only refreshes its name and description.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                String name = context.getString(R.string.channel_name_reminder);
                String description = context.getString(R.string.channel_description_reminer);
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel mChannel = new NotificationChannel(context.getString(R.string.channel_id_reminder), name, importance);
                mChannel.setDescription(description);

                mNotifyMgr.createNotificationChannel(mChannel);
            }

            // The id is the current time cast to int, so each reminder normally gets its own
            // notification instead of replacing an earlier one.
            mNotifyMgr.notify((int) System.currentTimeMillis(), mBuilder.build());
            // An analytics failure is swallowed so it cannot surface after the notification is
            // already posted.
            try {
                Analytics.logEvent(context, "Reminder Notified");
            } catch (Exception ignored) {
            }
        }
    }


}
