package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.melroza.repost.R;

/**
 * The home screen's paste-mode page (fragment_home). When native ads are on, an ad is loaded into
 * its ad_slot by NativeAdLoadListener.
 */
public class HomeFragment extends Fragment {

    public UnifiedNativeAd nativeAd;

    /**
     * Each call gives a new fragment: the home screen adds HomeFragment again on every toggle,
     * and a fragment that is already added cannot be added a second time.
     */
    public static HomeFragment getInstance() {
        return new HomeFragment();
    }

    public static UnifiedNativeAd setNativeAd(HomeFragment fragment, UnifiedNativeAd nativeAd) {
        fragment.nativeAd = nativeAd;
        return nativeAd;
    }

    public static void populateNativeAdView(HomeFragment fragment, UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        fragment.populateNativeAdView(nativeAd, adView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (Analytics.isFeatureEnabled("ads.admob.nativead.home.enabled")) {
            loadNativeAd();
        }
    }

    public final void loadNativeAd() {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(getContext(), RemoteConfig.config.get("ads.admob.nativead.home.adUnitId", ""));
            builder.forUnifiedNativeAd(new NativeAdLoadListener(this));
            builder.build().loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as DownloadsAdapter.populateNativeAdView: a missing body or call-to-action keeps its
     * space, a missing icon does not.
     */
    public final void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }
}
