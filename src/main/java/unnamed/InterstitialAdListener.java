package unnamed;

import com.melroza.repost.activity.RepostActivity;
import com.google.android.gms.ads.AdListener;

/**
 * The repost screen's interstitial: opening reports 0 and a click reports 1 to the ad-event
 * report. The screen was kept open after sharing only to show the ad, so closing the ad closes it.
 */
public class InterstitialAdListener extends AdListener {
    public final RepostActivity activity;

    public InterstitialAdListener(RepostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onAdOpened() {
        RepostActivity.recordAdDetailsFor(activity, 0);
    }

    @Override
    public void onAdClicked() {
        RepostActivity.recordAdDetailsFor(activity, 1);
    }

    @Override
    public void onAdClosed() {
        activity.finish();
    }
}
