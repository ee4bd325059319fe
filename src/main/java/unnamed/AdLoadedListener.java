package unnamed;

import android.support.v7.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * The downloads grid's native ad has loaded: it is kept for every ad slot, reported as an
 * impression (0) and shown in the slot that asked for it.
 */
public class AdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    public final FeedAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public AdLoadedListener(FeedAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        adapter.nativeAd = unifiedNativeAd;
        adapter.reportAdEvent(0, holder.itemView.getContext().getApplicationContext());
        adapter.bindNativeAd(holder);
    }
}
