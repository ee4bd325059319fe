/*
 * Shows the saved downloads in one recycler view, either as a vertical list backed by
 * DownloadsAdapter or as a grid backed by FeedAdapter. The choice is stored in the
 * "is_downloads_viewtype_grid" preference and switched from the toolbar. Only one adapter field is
 * non-null at a time, because each setup method clears the other, and onResume reloads whichever
 * is set when the static needsReload flag is on. When remote config enables it, an interstitial ad
 * is loaded and its events are posted to the app's API through the ServerRequest service. Listener
 * classes reach this activity's state through the static accessors at the end, such as the feed
 * chosen for the options dialog.
 */
package com.melroza.repost.activity;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.melroza.repost.R;
import com.melroza.repost.apiconfig.AY_ApiRequest;
import com.melroza.repost.apiconfig.AY_ServerRequestCallback;
import com.melroza.repost.helper.AutoGridRecyclerView;
import com.melroza.repost.model.Feed;
import com.melroza.repost.services.ServerRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdWallClickListener;
import unnamed.ApiConfig;
import unnamed.Analytics;
import unnamed.AppPrefsHolder;
import unnamed.BaseActivity;
import unnamed.DownloadsActivityCallback;
import unnamed.DownloadsAdListener;
import unnamed.DownloadsAdapter;
import unnamed.DownloadsItemListener;
import unnamed.DownloadsMenuListener;
import unnamed.FeedAdapter;
import unnamed.DownloadsRedownloadListener;
import unnamed.RemoteConfig;
import unnamed.Request;
import unnamed.ShareHelper;
import unnamed.DownloadsInstagramPermissionListener;

public class DownloadsActivity extends BaseActivity {

    //declaration of all variables
    public AutoGridRecyclerView mDownloadsView;

    /**
     * Feed picked for the file options flow; listener classes read and write it through the static
     * getFeed and setFeed.
     */
    public Feed feed;
    /**
     * Grid adapter; non-null only while the grid layout is active, because setupListView clears
     * it.
     */
    public FeedAdapter gridAdapter;
    /**
     * List adapter; non-null only while the list layout is active, because setupGridView clears
     * it.
     */
    public DownloadsAdapter listAdapter;
    /**
     * Menu kept from onCreateOptionsMenu so the view type icon can be swapped later; it stays null
     * until the menu is created, hence the null checks in onOptionsItemSelected.
     */
    public Menu optionsMenu;
    /**
     * Static, so every instance shares it and it can be set before this screen resumes; onResume
     * only reads it.
     */
    public static boolean needsReload = false;
    /**
     * Stays null unless the history interstitial flag is enabled when onCreate runs.
     */
    public InterstitialAd interstitialAd;

    /**
     * used to initialize all views and data
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //dismiss notification
        NotificationManager notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        // Cancels the notification posted with id 1 when the screen opens.
        notificationManager.cancel(1);
        setContentView(R.layout.activity_downloads);
        // Binds mDownloadsView through DownloadsActivity_ViewBinding; it must follow
        // setContentView, since the view is looked up in the inflated layout, and come before the
        // recycler setup below.
        ButterKnife.bind(this);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The ad is created only when the remote flag is on; its unit id comes from remote config
        // with an empty default, and the listener also receives the same request builder.
        if (Analytics.isEnabled("ads.admob.history.inters.enabled")) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(RemoteConfig.config.get("ads.admob.history.inters.adUnitId", ""));
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            interstitialAd.loadAd(adRequestBuilder.build());
            interstitialAd.setAdListener(new DownloadsAdListener(this,adRequestBuilder));
        }

        // Fixed size tells the recycler that adapter changes do not alter its own size; the
        // default animator animates item adds, removes and moves.
        mDownloadsView.setHasFixedSize(true);
        mDownloadsView.setItemAnimator(new DefaultItemAnimator());

        //check if user prefer downloads as list or grid
        boolean showAsGrid = AppPrefsHolder.preferences.sharedPreferences.getBoolean("is_downloads_viewtype_grid", false);
        // The preference defaults to false, so a first run shows the list.
        if (showAsGrid) {
            setupGridView();
        } else {
            setupListView();
        }
        Analytics.logEvent(this, "Downloads Activity");
    }

    /**
     * used to add button to the toolbar and register click listeners
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_history, menu);

        //if instagram is installed then show button
        if (ShareHelper.isPackageInstalled(this, "com.instagram.android")) {
            // Shown only when the Instagram package is installed; otherwise the item keeps the
            // visibility it has in the menu resource.
            menu.findItem(R.id.action_instagram_launch).setVisible(true);
        }

        optionsMenu = menu;

        //change view button icon of toolbar according to layout
        if (AppPrefsHolder.preferences.sharedPreferences.getBoolean("is_downloads_viewtype_grid", false)) {
            // The icon shows the mode a tap switches to: grid mode shows the list icon and list
            // mode shows the grid icon.
            optionsMenu.findItem(R.id.action_viewtype).setIcon(R.drawable.list_icon_reverse);
        } else {
            optionsMenu.findItem(R.id.action_viewtype).setIcon(R.drawable.ic_view_grid);
        }

        // With the ad wall off, the action view is cleared and the item hidden; with it on, a
        // custom view with an endlessly rotating icon replaces the item.
        if (!Analytics.isEnabled("ads.admob.adwall.enabled")) {
            menu.findItem(R.id.action_adwall).setActionView(null);
            menu.findItem(R.id.action_adwall).setVisible(false);
        } else {
            MenuItem item = menu.findItem(R.id.action_adwall);
            //GET LAYOUT INFLATER SERVICE TO INFLATE THE LAYOUT
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (inflater != null) {

                //NOW INFLATE THE LAYOUT USING...
                //INFLATER INSTANCE WE CALLED ABOVE
                View view = inflater.inflate(R.layout.menu_icon_animation, null);

                //NOW SET CLICKLISTENER
                view.setOnClickListener(new AdWallClickListener(this));
                // Clicks go to the inflated view's own listener, because a menu item with a custom
                // action view does not route taps to onOptionsItemSelected.
                item.setActionView(view);

                ImageView iconView = view.findViewById(R.id.icon);
                iconView.setVisibility(View.VISIBLE);

                Animation anim = AnimationUtils.loadAnimation(DownloadsActivity.this, R.anim.anim_rotation);
                // RESTART with INFINITE repeat keeps the rotation looping from its start for as
                // long as the view is shown.
                anim.setRepeatMode(Animation.RESTART);
                anim.setRepeatCount(Animation.INFINITE);
                iconView.startAnimation(anim);
            }
        }


        return super.onCreateOptionsMenu(menu);
    }

    /**
     * used to show grid or list view of downloads and save user preference and relative changes like toolbar button icon
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        //check for button if open instagram then open instagram
        if (item.getItemId() == R.id.action_instagram_launch) {

            // Without storage write permission, the permission is requested with a listener
            // instead and the method returns false early, skipping the super call.
            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) != PackageManager.PERMISSION_GRANTED) {
                requestStoragePermission(new DownloadsInstagramPermissionListener(this));
                return false;
            }
            openInstagram();
        }

        //change view type(grid or list)
        else if (item.getItemId() == R.id.action_viewtype) {
            // Flips the stored mode: when true it switches to the list and stores false, otherwise
            // it builds the grid. setupListView writes no preference, so this is the only place
            // false is saved.
            if (AppPrefsHolder.preferences.sharedPreferences.getBoolean("is_downloads_viewtype_grid", false)) {
                setupListView();
                AppPrefsHolder.preferences.editor.putBoolean("is_downloads_viewtype_grid", false).apply();
                if (optionsMenu != null)
                    optionsMenu.findItem(R.id.action_viewtype).setIcon(R.drawable.ic_view_grid);

                Analytics.logEvent(this, "List View Type");
            } else {
                setupGridView();
                AppPrefsHolder.preferences.editor.putBoolean("is_downloads_viewtype_grid", true).apply();
                if (optionsMenu != null)
                    optionsMenu.findItem(R.id.action_viewtype).setIcon(R.drawable.list_icon_reverse);
                Analytics.logEvent(this, "Grid View Type");
            }
        }

        //the Up arrow goes back
        else if (item.getItemId() == android.R.id.home) {
            // Up closes this screen rather than navigating to a parent activity.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * open instgram for user to select photo for repost
     */
    public final void openInstagram() {
        ShareHelper.openInstagram(this);
    }

    /**
     * used to reload feeds on resuming activity
     */
    @Override
    public void onResume() {
        super.onResume();
        // At most one adapter is non-null, so at most one reload runs; the grid is checked first.
        if (needsReload) {
            if (gridAdapter != null) {
                gridAdapter.reloadFeeds();
            } else if (listAdapter != null) {
                listAdapter.reloadFeeds();
            }
        }
    }

    /**
     * used to show list of feeds when user selects list view type
     */
    public final void setupListView() {
        // Clearing the grid adapter keeps onResume and getGridAdapter from reaching the discarded
        // grid.
        gridAdapter = null;
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mDownloadsView.setLayoutManager(layoutManager);
        // A fresh adapter and listener are created on each switch rather than reusing the earlier
        // ones.
        listAdapter = new DownloadsAdapter();
        listAdapter.setListener(new DownloadsItemListener(this));
        mDownloadsView.setAdapter(listAdapter);
    }

    /**
     * show grid of feeds when user selects grid view type
     */
    public final void setupGridView() {
        listAdapter = null;
        gridAdapter = new FeedAdapter();
        gridAdapter.listener = new DownloadsActivityCallback(this);
        // Sets the empty view from the new adapter's feed count: 0 feeds shows it, any other count
        // hides it.
        gridAdapter.listener.setEmptyViewVisible(gridAdapter.feeds.size() == 0);
        // A grid layout manager is set only for a span count above 1; otherwise the recycler keeps
        // whatever layout manager it already has.
        if (mDownloadsView.spanCount > 1)
            mDownloadsView.setLayoutManager(new GridLayoutManager(this, mDownloadsView.spanCount));
        mDownloadsView.setAdapter(gridAdapter);
        // Stores the grid preference here as well, so every path into grid mode, including
        // onCreate, saves true.
        AppPrefsHolder.preferences.editor.putBoolean("is_downloads_viewtype_grid", true).apply();
    }

    /**
     * used to show or hide dialog with options for clicked item
     */
    public final void showFileOptions(final Feed feed) {
        AlertDialog.Builder builder = new AlertDialog.Builder(DownloadsActivity.this);
        // DownloadsMenuListener receives the tapped row's index, so the order of this array must
        // stay in step with how that listener maps positions to actions.
        CharSequence[] options = new CharSequence[]{
                getString(R.string.move_to_gallery),
                getString(R.string.open_in_instagram),
                getString(R.string.open_in_whatsapp),
                getString(R.string.share),
                getString(R.string.open_permanent_url),
                getString(R.string.top_music),
                getString(R.string.similar_posts),
                getString(R.string.delete),
                getString(R.string.view_related_categories)};

        builder.setItems(options, new DownloadsMenuListener(this, feed));
        builder.create().show();
    }

    /**
     * used to show if file is not found at specific path
     */
    public static void showFileNotFound(DownloadsActivity activity, final Feed feed) {
        // The snackbar is anchored on the recycler view, and "Re-download" hands the same feed to
        // DownloadsRedownloadListener.
        final Snackbar snackbar = Snackbar.make(activity.mDownloadsView, "File not found", Snackbar.LENGTH_LONG);
        snackbar.setAction("Re-download", new DownloadsRedownloadListener(activity, feed));
        snackbar.show();
    }

    /**
     * Reports an interstitial event; isClick is sent as its decimal string, for example 1 gives
     * "1". Any exception here is only logged, and no request is sent.
     */
    public final void sendAdEventRequest(int isClick) {
        // Builds a POST to the configured host and path with request type 7; the body is a JSON
        // envelope with an empty meta object, api "user_ads_details" and the parameters below.
        try {
            Intent intent = new Intent(this, ServerRequest.class);
            AY_ApiRequest request = new AY_ApiRequest();
            request.setApiHost(ApiConfig.getInstance().getAppHost());
            request.setApiPath(ApiConfig.getInstance().getApiPath());
            request.setRequestMethod(Request.Method.POST);
            request.setRequestType(7);

            Map<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("admob_appid", RemoteConfig.config.get("ads.admob.appId", ""));
            requestParams.put("ad_unit_id", interstitialAd.getAdUnitId());
            requestParams.put("ad_type", interstitialAd.getClass().getSimpleName());
            requestParams.put("display_screen", "History/Downloads");
            // Date.toString formats the current time in the device's default time zone.
            requestParams.put("watched_at", new Date().toString());
            requestParams.put("mediation_adapter_classname", interstitialAd.getMediationAdapterClassName());
            // Every report counts as an impression; only is_click changes with the argument.
            requestParams.put("is_impression", String.valueOf(1));
            requestParams.put("is_click", String.valueOf(isClick));

            JSONObject json = new JSONObject();
            // If building the JSON fails, the error is logged and the service is still started,
            // without a raw body set on the request.
            try {
                json.put("meta", new JSONObject());
                json.put("api", "user_ads_details");
                json.put("params", new JSONObject(requestParams));
                // The JSON goes through ShareHelper.toEncodedRequest before it becomes the raw
                // body.
                request.setRawBody(ShareHelper.toEncodedRequest(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The request and a new AY_ServerRequestCallback travel as intent extras to the
            // ServerRequest service, so this method returns without waiting for a response.
            intent.putExtra("request", request);
            intent.putExtra("response_handler", new AY_ServerRequestCallback());
            startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These static accessors let listener classes in another package read and change this
     * activity's state and call its methods.
     */
    public static InterstitialAd getInterstitialAd(DownloadsActivity activity) {
        return activity.interstitialAd;
    }

    public static Feed getFeed(DownloadsActivity activity) {
        return activity.feed;
    }

    /**
     * Stores the feed and returns it unchanged, so a caller can assign and use it in one
     * expression.
     */
    public static Feed setFeed(DownloadsActivity activity, Feed feed) {
        activity.feed = feed;
        return feed;
    }

    /**
     * Passes the click flag straight through, so its value reaches the server as is_click.
     */
    public static void reportAdEvent(DownloadsActivity activity, int isClick) {
        activity.sendAdEventRequest(isClick);
    }

    public static void showFileOptionsFor(DownloadsActivity activity, Feed feed) {
        activity.showFileOptions(feed);
    }

    public static FeedAdapter getGridAdapter(DownloadsActivity activity) {
        return activity.gridAdapter;
    }

    public static DownloadsAdapter getListAdapter(DownloadsActivity activity) {
        return activity.listAdapter;
    }
}
