package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Play Billing's BillingBroadcastManager: holds the receiver for the
 * PURCHASES_UPDATED broadcast that ends a purchase flow, and hands what it carries to the
 * PurchaseUpdateListener. BillingManager registers the receiver when it first connects.
 */
public class PurchaseBroadcastManager {
    public final Context context;
    public final PurchaseUpdateListener listener;
    public final PurchaseReceiver receiver = new PurchaseReceiver();

    public PurchaseBroadcastManager(Context context, PurchaseUpdateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public class PurchaseReceiver extends BroadcastReceiver {
        public boolean registered;

        @Override
        public void onReceive(Context context, Intent intent) {
            int responseCode = intent.getIntExtra(BillingClientImpl.RESPONSE_CODE, 6);
            listener.onPurchasesUpdated(responseCode, BillingClientImpl.purchasesFrom(intent));
        }
    }
}
