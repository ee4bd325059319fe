/*
 * Shows the download history in a RecyclerView backed by DownloadsAdapter, whose item actions go
 * to HistoryFeedActionListener. When a remote flag enables it, an interstitial ad is loaded at
 * view creation, and sendAdClickReport posts that ad's impression or click details to the ads API
 * by starting the ServerRequest service. The static accessors let separate listener classes read
 * and write selectedFeed, reach the ad, and open the options dialog or a file-not-found snackbar.
 * The list reloads on resume only when DownloadsActivity.needsReload has been set.
 */
package com.melroza.repost.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melroza.repost.R;
import com.melroza.repost.activity.DownloadsActivity;
import com.melroza.repost.activity.InstaWebViewActivity;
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

import unnamed.DownloadsAdapter;
import unnamed.ApiConfig;
import unnamed.Analytics;
import unnamed.RemoteConfig;
import unnamed.Request;
import unnamed.ShareHelper;
import unnamed.HistoryAdListener;
import unnamed.HistoryFeedActionListener;
import unnamed.FeedOptionsListener;
import unnamed.HistoryRedownloadListener;

public class HistoryFragment extends Fragment {

    /**
     * Filled by ButterKnife.bind in onCreateView through HistoryFragment_ViewBinding, and null
     * before that call.
     */
    @BindView(R.id.mRecyclerView)
    public AutoGridRecyclerView mRecyclerView;
    public DownloadsAdapter adapter;
    public InstaWebViewActivity activity;
    /**
     * Stays null unless the remote flag enabled ads when the view was created.
     */
    public InterstitialAd interstitialAd;
    /**
     * Shared with the listener classes through setFeed and getFeed.
     */
    public Feed selectedFeed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the ad and selectedFeed across configuration changes.
        this.setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_history,
                container, false);
        ButterKnife.bind(this, rootView);


        if (Analytics.isEnabled("ads.admob.history.inters.enabled")) {
            interstitialAd = new InterstitialAd(getActivity());
            interstitialAd.setAdUnitId(RemoteConfig.config.get("ads.admob.history.inters.adUnitId", ""));

            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest adRequest = builder.build();
            // The ad starts loading as soon as the view is created, before its listener is
            // attached.
            interstitialAd.loadAd(adRequest);


            interstitialAd.setAdListener(new HistoryAdListener(this, builder));


        }

        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the bound recycler view exists; each call creates a fresh
        // adapter.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new DownloadsAdapter();
        adapter.setListener(new HistoryFeedActionListener(this));
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host is InstaWebViewActivity.
        activity = (InstaWebViewActivity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (DownloadsActivity.needsReload) {
            // The flag is cleared first, so each change triggers one reload.
            DownloadsActivity.needsReload = false;
            if (adapter != null)
                adapter.reloadFeeds();
        }
    }


    public final void showFeedOptions(final Feed feed) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The dialog's click listener receives the position of the chosen entry, so the order of
        // these nine labels decides which position stands for which option.
        builder.setItems(new CharSequence[]{getString(R.string.options_view), getString(R.string.feed_share),
                        getString(R.string.feed_share_message), getString(R.string.feed_share_facebook),
                        getString(R.string.options_details), getString(R.string.options_repost),
                        getString(R.string.options_repost_reels), getString(R.string.options_copy),
                        getString(R.string.options_delete)},
                new FeedOptionsListener(this, feed));
        builder.create().show();
    }

    // Reports an interstitial impression or click to the ads API
    public final void sendAdClickReport(int isClicked) {

        // Every failure is caught and printed, including a null interstitialAd when ads are
        // disabled, so reporting never throws to the caller.
        try {
            Intent startIntent = new Intent(getContext(), ServerRequest.class);

            AY_ApiRequest request = new AY_ApiRequest();
            request.setApiHost(ApiConfig.getInstance().getAppHost());
            request.setApiPath(ApiConfig.getInstance().getApiPath());
            request.setRequestMethod(Request.Method.POST);
            request.setRequestType(7);

            Map<String, String> param = new HashMap<>();

            param.put("admob_appid", RemoteConfig.config.get("ads.admob.appId", ""));
            param.put("ad_unit_id", interstitialAd.getAdUnitId());
            param.put("ad_type", interstitialAd.getClass().getSimpleName());
            param.put("display_screen", "History/Downloads");
            param.put("watched_at", new Date().toString());
            param.put("mediation_adapter_classname", interstitialAd.getMediationAdapterClassName());
            // is_impression is always "1", and isClicked is sent as its decimal string, so 1
            // becomes "1".
            param.put("is_impression", String.valueOf(1));
            param.put("is_click", String.valueOf(isClicked));

            JSONObject requestBody = new JSONObject();

            // The body nests the params under "params", names the call under "api" and adds an
            // empty "meta" object; ShareHelper.toEncodedRequest turns it into the raw body.
            try {
                requestBody.put("meta", new JSONObject());
                requestBody.put("api", "user_ads_details");
                requestBody.put("params", new JSONObject(param));
                request.setRawBody(ShareHelper.toEncodedRequest(requestBody));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The request and its response handler go to ServerRequest as intent extras, so the
            // service performs the call and this fragment does not.
            startIntent.putExtra("request", request);
            startIntent.putExtra("response_handler", new AY_ServerRequestCallback());

            getActivity().startService(startIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Accessors used by the fragment's listeners

    public static Feed getFeed(HistoryFragment fragment) {
        return fragment.selectedFeed;
    }

    /**
     * Returns the feed it has just stored, so a caller can set it and use it in one expression.
     */
    public static Feed setFeed(HistoryFragment fragment, Feed feed) {
        fragment.selectedFeed = feed;
        return feed;
    }

    public static InterstitialAd getInterstitialAd(HistoryFragment fragment) {
        return fragment.interstitialAd;
    }

    public static void sendAdClickReport(HistoryFragment fragment, int isClicked) {
        fragment.sendAdClickReport(isClicked);
    }

    public static void showFeedOptions(HistoryFragment fragment, Feed feed) {
        fragment.showFeedOptions(feed);
    }

    /**
     * The snackbar is anchored to the list, and its Re-download action receives the same feed.
     */
    public static void showFileNotFound(final HistoryFragment fragment, final Feed feed) {
        Snackbar snackbar = Snackbar.make(fragment.mRecyclerView, "File not found", Snackbar.LENGTH_LONG)
                .setAction("Re-download", new HistoryRedownloadListener(fragment, feed));
        snackbar.show();
    }


}
