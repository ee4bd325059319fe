package unnamed;

import com.melroza.repost.activity.InstaWebViewActivity;

/**
 * Runs once billing setup has finished: fetches the subscription prices for the plans dialog, then
 * restores the purchases the user already owns.
 */
public class SetupFinishedTask implements Runnable {
    public final BillingManager billingManager;

    public SetupFinishedTask(BillingManager billingManager) {
        this.billingManager = billingManager;
    }

    @Override
    public void run() {
        ((InstaWebViewActivity) billingManager.activity).querySubscriptions();
        billingManager.queryPurchases();
    }
}
