package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
        DownloadsAdapter.populateNativeAdView(nativeAd, adView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (Analytics.isEnabled("ads.admob.nativead.home.enabled")) {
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
}
