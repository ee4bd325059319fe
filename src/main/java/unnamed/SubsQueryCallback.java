package unnamed;

import com.melroza.repost.activity.InstaWebViewActivity;

import java.util.List;

/**
 * Stores the prices of the two remove-ads subscriptions on the home screen when the store answers.
 * A failed query (non-zero code or no list) leaves the prices as they were.
 */
public class SubsQueryCallback implements ItemsCallback {
    public final InstaWebViewActivity activity;

    public SubsQueryCallback(InstaWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemsLoaded(int responseCode, List<PriceInfo> details) {
        if (responseCode != 0 || details == null) {
            return;
        }
        for (PriceInfo price : details) {
            if (ProductIds.monthlyProductId.equals(price.getSku())) {
                InstaWebViewActivity.setMonthlyPrice(activity, price);
            } else if (ProductIds.yearlyProductId.equals(price.getSku())) {
                InstaWebViewActivity.setYearlyPrice(activity, price);
            }
        }
    }
}
