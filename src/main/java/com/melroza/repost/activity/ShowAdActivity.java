/*
 * Shows a banner and a native ad and sends ad events to the server. onCreate starts both loads,
 * and the native load callback keeps the ad in nativeAd and shows it. The static log methods take
 * the activity, so listener objects can report through sendAdEvent. sendAdEvent builds a POST
 * whose body names the api user_ads_details and hands it to the ServerRequest service.
 */
package com.melroza.repost.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.melroza.repost.R;
import com.melroza.repost.apiconfig.AY_ApiRequest;
import com.melroza.repost.apiconfig.AY_ServerRequestCallback;
import com.melroza.repost.services.ServerRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.HashMap;

import unnamed.ApiConfig;
import unnamed.BannerAdListener;
import unnamed.RemoteConfig;
import unnamed.Request;
import unnamed.ShareHelper;
import unnamed.ShowAdListener;

/**
 * The ad wall (the toolbar's ad icon). A banner loads at the bottom and a native ad into the next
 * panel; when the banner loads, the loading panel slides away and the next panel shows
 * (BannerAdListener), and its Continue button closes the wall. Loads and clicks go to the
 * ad-event report (user_ads_details). Without an ad the loading panel stays until the user goes
 * back.
 */
public class ShowAdActivity extends AppCompatActivity {
    /**
     * Set only after a native ad loads. Before that it is null, and logNativeAdEvent sends a null
     * adapter name.
     */
    public UnifiedNativeAd nativeAd;

    public static void logBannerAdEvent(ShowAdActivity activity, String adUnitId, String mediationAdapterClassName, int isClick) {
        activity.sendAdEvent("BannerAd", adUnitId, mediationAdapterClassName, isClick);
    }

    /**
     * isClick 0 is a loaded native ad and 1 a click on it.
     */
    public static void logNativeAdEvent(ShowAdActivity activity, int isClick) {
        // The unit id comes from the same remote config key the loader uses, with an empty string
        // when the key is unset.
        activity.sendAdEvent("NativeAd", RemoteConfig.config.get("ads.admob.nativead.home.adUnitId", ""),
                activity.nativeAd != null ? activity.nativeAd.getMediationAdapterClassName() : null, isClick);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_ad);

        AdView adView = new AdView(this);
        adView.setAdUnitId(RemoteConfig.config.get("ads.admob.banner.adUnitId", ""));
        adView.setAdSize(AdSize.BANNER);
        ((FrameLayout) findViewById(R.id.ad_container)).addView(adView);
        // The listener gets both the activity and the banner, so it can act on either when a load
        // ends.
        adView.setAdListener(new BannerAdListener(this, adView));
        adView.loadAd(new AdRequest.Builder().build());

        AdLoader.Builder builder = new AdLoader.Builder(this, RemoteConfig.config.get("ads.admob.nativead.home.adUnitId", ""));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                nativeAd = unifiedNativeAd;
                // Runs each time the loader delivers an ad, and showNativeAd replaces any ad shown
                // before.
                showNativeAd();
            }
        });
        builder.withAdListener(new ShowAdListener(this));
        builder.build().loadAd(new AdRequest.Builder().build());

        findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public final void showNativeAd() {
        // Inflated without a parent; it is added to the container at the end.
        View adLayout = getLayoutInflater().inflate(R.layout.ad_unified, null);
        UnifiedNativeAdView adView = adLayout.findViewById(R.id.ad_view);
        // The asset views are registered before setNativeAd so the ad view knows which views hold
        // its headline, body and button.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        adView.setNativeAd(nativeAd);
        FrameLayout frame = findViewById(R.id.native_ad_container);
        // Clearing first keeps a single ad in the container when another ad loads.
        frame.removeAllViews();
        frame.addView(adLayout);
    }

    public final void sendAdEvent(String adType, String adUnitId, String mediationAdapterClassName, int isClick) {
        try {
            AY_ApiRequest request = new AY_ApiRequest();
            request.setApiHost(ApiConfig.getInstance().getAppHost());
            request.setApiPath(ApiConfig.getInstance().getApiPath());
            request.setRequestMethod(Request.Method.POST);
            request.setRequestType(7);
            HashMap<String, String> params = new HashMap<>();
            params.put("admob_appid", RemoteConfig.config.get("ads.admob.appId", ""));
            params.put("ad_unit_id", adUnitId);
            params.put("ad_type", adType);
            params.put("display_screen", "ShowAdActivity");
            // The time is sent as Date.toString text in the device's time zone, not as a number.
            params.put("watched_at", new Date().toString());
            params.put("mediation_adapter_classname", mediationAdapterClassName);
            // Every report is sent as an impression, and isClick marks a click. So a click sends
            // is_impression 1 and is_click 1.
            params.put("is_impression", String.valueOf(1));
            params.put("is_click", String.valueOf(isClick));
            JSONObject body = new JSONObject();
            try {
                body.put("meta", new JSONObject());
                body.put("api", "user_ads_details");
                body.put("params", new JSONObject(params));
                // If building the body throws, the request is still sent without a raw body.
                request.setRawBody(ShareHelper.toEncodedRequest(body));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(this, ServerRequest.class);
            intent.putExtra("request", request);
            intent.putExtra("response_handler", new AY_ServerRequestCallback());
            // The network call runs in ServerRequest, so this returns at once; the outer catch
            // covers only building and starting the request.
            startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
