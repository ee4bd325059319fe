/*
 * Rebuilds a Feed from one reminder and starts the repost screen with it. The reminders screen is
 * reached through the adapter's listener, which must be a RemindersEmptyStateListener for the cast
 * to work. Each tap is logged to analytics.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.melroza.repost.activity.RemindersActivity;
import com.melroza.repost.activity.RepostActivity;
import com.melroza.repost.adapters.RemindersAdapter;
import com.melroza.repost.model.Feed;
import com.melroza.repost.model.Reminder;

/**
 * A row's repost button: opens the repost screen now with the post rebuilt from the reminder, as
 * the reminder's notification does.
 */
public class ReminderRepostClickListener implements View.OnClickListener {
    public final RemindersAdapter adapter;
    public final Reminder reminder;

    public ReminderRepostClickListener(RemindersAdapter adapter, Reminder reminder) {
        this.adapter = adapter;
        this.reminder = reminder;
    }

    @Override
    public void onClick(View v) {
        RemindersActivity activity = ((RemindersEmptyStateListener) adapter.listener).activity;
        // Username, thumbnail, image and profile picture each go into two Feed fields with
        // different setter names, so both fields carry the same value.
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
        Intent intent = new Intent(activity, RepostActivity.class);
        intent.putExtra("item_feed", feed);
        // Types containing "fb" are opened as downloaded media.
        if (feed.getType().contains("fb")) {
            intent.putExtra("is_from_downloads", true);
        }
        activity.startActivity(intent);
        // Logged only when startActivity returned without throwing.
        Analytics.logEvent(activity, "Repost Reminder");
    }
}
