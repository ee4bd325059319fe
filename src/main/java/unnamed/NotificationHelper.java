package unnamed;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.melroza.repost.R;
import com.melroza.repost.activity.SplashActivity;
import com.melroza.repost.receiver.AppAlarmReceiver;

/**
 * The app's local push notification: an alarm to AppAlarmReceiver carrying "notification_title"
 * and "notification_message", which the receiver shows through showNotification while the app is
 * in the background and then schedules again.
 */
public class NotificationHelper {

    public static final String ACTION_LOCAL_PUSH = "action.local.push.notification";
    public static final String PREF_NEXT_TIME = "pref_local_notification_time";
    public static final long INTERVAL = AlarmManager.INTERVAL_DAY;
    public static final int NOTIFICATION_ID = 3;

    public static NotificationHelper instance;

    public static NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    public final Intent alarmIntent(Context context) {
        Intent intent = new Intent(context, AppAlarmReceiver.class);
        // The action keeps this PendingIntent apart from the reminders' ones, which use the same
        // receiver with their own request codes.
        intent.setAction(ACTION_LOCAL_PUSH);
        intent.putExtra("notification_title", context.getString(R.string.app_name));
        intent.putExtra("notification_message", context.getString(R.string.app_tag_line));
        return intent;
    }

    /**
     * Sets the next alarm INTERVAL from now, unless one is still pending (the splash calls this
     * on every launch). After an alarm has fired its time is past, so the receiver's call sets the
     * next one.
     */
    public void scheduleNotification(Context context) {
        long now = System.currentTimeMillis();
        long next = AppPrefsHolder.preferences.sharedPreferences.getLong(PREF_NEXT_TIME, 0L);
        Intent intent = alarmIntent(context);
        if (next > now && PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE) != null) {
            return;
        }
        next = now + INTERVAL;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, next, pendingIntent);
        AppPrefsHolder.preferences.editor.putLong(PREF_NEXT_TIME, next);
        AppPrefsHolder.preferences.editor.apply();
    }

    /**
     * Posts the local push on the repost channel; a tap opens the app at the splash.
     */
    public void showNotification(Context context, String title, String message) {
        Intent mainIntent = new Intent(context, SplashActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getString(R.string.channel_id_repost));
        builder.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_right));
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setAutoCancel(true);
        builder.setContentIntent(contentIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(context.getString(R.string.channel_id_repost),
                    context.getString(R.string.channel_repost), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(context.getString(R.string.channel_repost_description));
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}
