/*
 * Shows one feed item taken from the launching intent. It titles the page with the poster's
 * username and shows either a video thumbnail with a play button or the image, preferring a copy
 * on disk. The caption is printed with non-ASCII characters removed. Four floating action buttons
 * drive the actions, and fabsVisible records whether the download, repost and share-others buttons
 * are shown. toggleFabs flips that flag and animates the buttons. The static helpers let the
 * separate listener classes reach the feed and the toggle.
 */
package com.melroza.repost.activity;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melroza.repost.R;
import com.melroza.repost.model.Feed;
import com.squareup.picasso.Target;

import java.io.File;
import java.text.Normalizer;

import unnamed.Analytics;
import unnamed.BaseActivity;
import unnamed.BackClickListener;
import unnamed.ContentSaveListener;
import unnamed.ImageLoadCallbackAdapter;
import unnamed.ImageLoader;
import unnamed.OpenMediaClickListener;
import unnamed.OpenOriginalClickListener;
import unnamed.RepostClickListener;
import unnamed.ShareFabClickListener;
import unnamed.ShareOthersClickListener;

/**
 * The Content Details page.
 */
public class ContentDetailsActivity extends BaseActivity {

    /**
     * The feed.
     */
    public Feed feed;
    /*FAB Buttons*/
    public FloatingActionButton fabShare, fabDownload, fabRepost, fabShareOthers;
    /*ImageView*/
    public ImageView imageViewMedia;

    /*Whether the FAB buttons are shown*/
    public boolean fabsVisible;

    /**
     * The image load callback for "imageViewMedia".
     */
    public Target imageLoadCallback = new ImageLoadCallbackAdapter(this);
    /**
     * Loaded in onCreate; toggleFabs uses them, so it must not run before onCreate has finished.
     */
    public Animation fabShowAnimation, fabHideAnimation;
    public Animation shareShowAnimation, shareHideAnimation;

    /**
     * Accessor used by the listeners to get the feed.
     */
    public static Feed getFeed(ContentDetailsActivity activity) {
        // Null until onCreate has read the intent extra.
        return activity.feed;
    }

    /**
     * Shows the FAB buttons if they are hidden, hides them otherwise.
     */
    public static void toggleFabs(ContentDetailsActivity activity) {
        // fabsVisible starts false, so the first call shows the buttons. Hiding also makes
        // download, repost and share-others unclickable, so hidden buttons cannot be tapped.
        // fabShare keeps its click handling and uses its own share animations.
        if (activity.fabsVisible) {
            activity.fabShare.startAnimation(activity.shareHideAnimation);
            activity.fabDownload.startAnimation(activity.fabHideAnimation);
            activity.fabRepost.startAnimation(activity.fabHideAnimation);
            activity.fabShareOthers.startAnimation(activity.fabHideAnimation);
            activity.fabDownload.setClickable(false);
            activity.fabShareOthers.setClickable(false);
            activity.fabRepost.setClickable(false);
            activity.fabsVisible = false;
        } else {
            activity.fabShare.startAnimation(activity.shareShowAnimation);
            activity.fabDownload.startAnimation(activity.fabShowAnimation);
            activity.fabRepost.startAnimation(activity.fabShowAnimation);
            activity.fabShareOthers.startAnimation(activity.fabShowAnimation);
            activity.fabDownload.setClickable(true);
            activity.fabShareOthers.setClickable(true);
            activity.fabRepost.setClickable(true);
            activity.fabsVisible = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set up the action bar.
        setContentView(R.layout.activity_content_details);

        // Fills imageViewMedia and the four FAB fields through the generated binding. It must run
        // after setContentView and before any of those fields is used below.
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        fabShowAnimation = AnimationUtils.loadAnimation(this, R.anim.fab_show);
        fabHideAnimation = AnimationUtils.loadAnimation(this, R.anim.fab_hide);
        shareShowAnimation = AnimationUtils.loadAnimation(this, R.anim.share_show);
        shareHideAnimation = AnimationUtils.loadAnimation(this, R.anim.share_hide);

        // noinspection ConstantConditions
        fabShare.setOnClickListener(new ShareFabClickListener(this));

        // Load the feed.
        feed = (Feed) getIntent().getSerializableExtra("item_feed");
        // The "item_feed" extra is required: without it feed is null and this line throws.
        getSupportActionBar().setTitle("Post by @" + feed.getUsername());
        // Any type containing "video", for example "video/mp4", takes this branch.
        if (feed.getType().contains("video")) {
            findViewById(R.id.btn_play_media).setVisibility(View.VISIBLE);
            // noinspection ConstantConditions
            ImageLoader.getInstance().load(feed.getThumbnail()).into(imageViewMedia, null);
        } else {
            findViewById(R.id.btn_play_media).setVisibility(View.GONE);
            // noinspection ConstantConditions
            imageViewMedia.setVisibility(View.VISIBLE);
            File offlineImage = new File(feed.getFilePath());
            // A copy on disk wins over the remote image; it is delivered to imageLoadCallback
            // rather than straight into the view.
            if (offlineImage.exists()) {
                ImageLoader.getInstance().load(offlineImage).into(imageLoadCallback);
            } else {
                ImageLoader.getInstance().load(feed.getImage()).into(imageViewMedia, null);
            }
        }
        TextView caption = findViewById(R.id.txt_caption);
        //noinspection ConstantConditions
        if (feed != null  && feed.getCaption() != null) {
            // NFD splits an accented letter into a base letter plus a combining mark, and the
            // regex then drops every non-ASCII character, so "Café" becomes "Cafe".
            caption.setText(
                    Normalizer
                            .normalize(feed.getCaption(), Normalizer.Form.NFD)
                            .replaceAll("[^\\p{ASCII}]", "")
            );

        }

        // Register listeners.
        imageViewMedia.setOnClickListener(new OpenMediaClickListener(this));
        fabShareOthers.setOnClickListener(new ShareOthersClickListener(this));
        fabRepost.setOnClickListener(new RepostClickListener(this));
        fabDownload.setOnClickListener(new ContentSaveListener(this));
        findViewById(R.id.btn_back_arrow).setOnClickListener(new BackClickListener(this));
        findViewById(R.id.btn_open_original).setOnClickListener(new OpenOriginalClickListener(this));
        // Logged once per creation, after every listener is registered.
        Analytics.logEvent(this, "Content Details Activity");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Home finishes the activity, but every item, home included, is still passed to the
        // superclass.
        return super.onOptionsItemSelected(item);
    }
}
