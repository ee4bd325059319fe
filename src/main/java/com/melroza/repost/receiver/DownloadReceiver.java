/*
 * Reacts to DownloadManager completion broadcasts by finding the Feed whose stored download id
 * matches the finished download. It relays the intent locally with that Feed attached and
 * announces the download through showDownloadNotification. That public static method decides
 * between a floating overlay button and a system notification from the preferences
 * "is_float_window_notification" and "is_download_notification". When the overlay cannot be added,
 * it rewrites those preferences so this call and later ones fall back to the system notification.
 * Feeds whose type contains "fb" also start ThumbnailService with the downloaded file path.
 */
package com.melroza.repost.receiver;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.melroza.repost.R;
import com.melroza.repost.activity.DownloadsActivity;
import com.melroza.repost.activity.MediaViewerActivity;
import com.melroza.repost.activity.RepostActivity;
import com.melroza.repost.model.Feed;
import com.melroza.repost.services.ThumbnailService;
import com.crashlytics.android.Crashlytics;
import com.orm.SugarRecord;

import java.util.List;

import unnamed.AppPreferences;
import unnamed.FloatButtonClickListener;
import unnamed.FloatButtonTouchListener;
import unnamed.FloatHideRunnable;
import unnamed.ShareHelper;
import unnamed.AppPrefsHolder;

public class DownloadReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            // When the extra is absent the default -1 is used, and the query then looks for
            // DOWNLOADID '-1'.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            List<Feed> feedList = SugarRecord.find(Feed.class, "DOWNLOADID = '" + downloadId + "'");
            // Exactly one matching row is required; zero or several matches produce the generic
            // notification, whose tap opens the downloads list.
            if (feedList.size() == 1) {
                // The same broadcast intent is re-sent in-process with the Feed attached, so
                // in-app listeners learn which item finished.
                intent.putExtra("item_feed", feedList.get(0));
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                showDownloadNotification(feedList.get(0), context, context.getString(R.string.download_completed));
                if (feedList.get(0).getType().contains("fb")) {
                    // For "fb" feeds, a thumbnail service is started on the downloaded file; if
                    // startService throws (as it can for background starts on newer Android
                    // versions), the trace is printed and the rest is unaffected.
                    Intent startIntent = new Intent(context, ThumbnailService.class);
                    startIntent.putExtra("filepath", feedList.get(0).getFilePath());
                    try {
                        context.startService(startIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {
                showDownloadNotification(null, context, context.getString(R.string.download_completed));

            }
        }
    }


    /**
     * Feed may be null, which selects the generic downloads-list target; desc becomes the
     * notification's content text.
     */
    public static void showDownloadNotification(Feed feed, Context context, String desc) {
        // With no network, a toast is shown and the method returns before any overlay or
        // notification. The return sits inside the try, so if the toast throws, execution
        // continues below.
        if (!ShareHelper.isNetworkAvailable(context)) {
            try {
                Toast.makeText(context, R.string.no_internet_connection_available, Toast.LENGTH_SHORT).show();
                return;
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
        // Re-checks the network, so a failed toast with no connection still skips the overlay
        // block.
        if (ShareHelper.isNetworkAvailable(context)) {
            if (AppPrefsHolder.preferences.sharedPreferences.getBoolean("is_float_window_notification", false)) {
                try {
                    final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

                    final WindowManager.LayoutParams parameters = new WindowManager.LayoutParams();
                    // The overlay window type depends on the API level. O and later use
                    // TYPE_APPLICATION_OVERLAY, API 25 to 26 use TYPE_SYSTEM_ALERT, and API 19 to
                    // 24 use TYPE_TOAST, except that a device-model match on API 20 to 22 switches
                    // to TYPE_PHONE. Older versions use TYPE_PHONE.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        parameters.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                        parameters.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        parameters.type = WindowManager.LayoutParams.TYPE_TOAST;
                        try {
                            if (!TextUtils.isEmpty(Build.MODEL) && Build.MODEL.toLowerCase().contains("vivo") && Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                parameters.type = WindowManager.LayoutParams.TYPE_PHONE;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        parameters.type = WindowManager.LayoutParams.TYPE_PHONE;
                    }

                    parameters.format = PixelFormat.RGBA_8888;
                    // Not focusable, so key input keeps going to whatever is underneath;
                    // FLAG_WATCH_OUTSIDE_TOUCH delivers ACTION_OUTSIDE for touches beyond the
                    // view.
                    parameters.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                    // Anchored to the bottom-right corner, with x and y as zero offsets from that
                    // corner.
                    parameters.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                    parameters.x = 0;
                    parameters.y = 0;
                    parameters.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    parameters.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    LayoutInflater inflater = LayoutInflater.from(context);
                    final View floatButton = inflater.inflate(R.layout.float_button, null);
                    // addView throws when the overlay cannot be added, for example without the
                    // overlay permission; the catch below handles that.
                    windowManager.addView(floatButton, parameters);
                    ImageView mainFrame = floatButton.findViewById(R.id.mainFrame);
                    // Measuring with UNSPECIFIED specs gives the view its natural measured size
                    // right away, before any layout pass.
                    floatButton.measure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED,
                            View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
                            View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED));
                    mainFrame.setOnClickListener(new FloatButtonClickListener(floatButton, mainFrame, windowManager, feed, context));
                    floatButton.setOnTouchListener(new FloatButtonTouchListener(mainFrame, windowManager, floatButton));


                    // The image is hidden at once, and a FloatHideRunnable built from the same
                    // views runs 300 ms later.
                    mainFrame.setVisibility(View.GONE);
                    floatButton.postDelayed(new FloatHideRunnable(mainFrame, floatButton, context), 300L);

                    // A successful overlay clears any earlier failure flag.
                    AppPreferences prefs = AppPrefsHolder.preferences;
                    prefs.editor.putBoolean("pref_is_could_not_show_float_button", false);
                    prefs.editor.apply();
                } catch (Exception e) {
                    // On failure, the overlay is recorded as failed and turned off, and download
                    // notifications are forced on. The code below then posts a system notification
                    // in this same call.
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    AppPreferences prefs = AppPrefsHolder.preferences;
                    if (prefs != null) {
                        prefs.editor.putBoolean("pref_is_could_not_show_float_button", true);
                        prefs.editor.apply();
                        AppPreferences floatPrefs = AppPrefsHolder.preferences;
                        floatPrefs.editor.putBoolean("is_float_window_notification", false);
                        floatPrefs.editor.apply();
                        // Writes only when the download-notification setting is currently off.
                        if (!AppPrefsHolder.preferences.sharedPreferences.getBoolean("is_download_notification", false)) {
                            AppPreferences downloadPrefs = AppPrefsHolder.preferences;
                            downloadPrefs.editor.putBoolean("is_download_notification", true);
                            downloadPrefs.editor.apply();
                        }
                    }

                }
            }
        }
        // The system notification is posted only when enabled; after a successful overlay with
        // this setting off, the overlay is the only signal.
        if (!AppPrefsHolder.preferences.sharedPreferences.getBoolean("is_download_notification", false)) {
            return;
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, context.getString(R.string.channel_id_download));
        mBuilder.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        mBuilder.setAutoCancel(true);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_right));
        mBuilder.setSmallIcon(R.drawable.ic_notification);
        mBuilder.setContentTitle("Instagram media downloaded");
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        // PRIORITY_HIGH here and IMPORTANCE_HIGH on the channel below let the notification appear
        // as heads-up on both older and newer platforms.
        mBuilder.setPriority(Notification.PRIORITY_HIGH);
        mBuilder.setContentText(desc);
        Intent mainIntent = null;
        // An "fb" feed gets its own title and opens MediaViewerActivity, and other feeds open
        // RepostActivity; both receive the Feed and "is_from_downloads". A null feed opens
        // DownloadsActivity.
        if (feed != null) {
            if (feed.getType().contains("fb")) {
                mBuilder.setContentTitle("Facebook video downloaded");
                mainIntent = new Intent(context, MediaViewerActivity.class);
            } else {
                mainIntent = new Intent(context, RepostActivity.class);
            }
            mainIntent.putExtra("item_feed", feed);
            mainIntent.putExtra("is_from_downloads", true);
        } else {
            mainIntent = new Intent(context, DownloadsActivity.class);
        }

        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT means all download notifications share one
        // PendingIntent, so each call replaces the extras of the previous one.
        PendingIntent readPendingIntent = PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(readPendingIntent);


        // Gets an instance of the NotificationManager service
        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel must exist on O and later before notify, or nothing is displayed; repeating
        // the call is harmless.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            String name = context.getString(R.string.channel_name_download);
            String description = context.getString(R.string.channel_description_downloads);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(context.getString(R.string.channel_id_download), name, importance);
            mChannel.setDescription(description);
            mNotifyMgr.createNotificationChannel(mChannel);

        }
        // The fixed id 1 keeps a single download notification; the previous one is cancelled
        // before the new one is posted.
        mNotifyMgr.cancel(1);
        mNotifyMgr.notify(1, mBuilder.build());
    }


}
