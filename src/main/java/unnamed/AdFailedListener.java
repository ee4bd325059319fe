package unnamed;

import android.support.v7.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;

/**
 * The downloads grid's native ad listener: a failed load leaves the slot empty (the next bind
 * tries again), and a click is reported (1).
 */
public class AdFailedListener extends AdListener {
    public final FeedAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public AdFailedListener(FeedAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onAdClicked() {
        adapter.reportAdEvent(1, holder.itemView.getContext().getApplicationContext());
    }
}
