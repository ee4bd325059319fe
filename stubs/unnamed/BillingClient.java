package unnamed;

import android.app.Activity;

/**
 * Stand-in for Play Billing's BillingClient: the calls the app makes on its billing client. The
 * implementation is BillingClientImpl.
 */
public abstract class BillingClient {
    public abstract boolean isReady();

    public abstract PurchaseItem.QueryResult queryPurchases(String skuType);

    public abstract int launchBillingFlow(Activity activity, String sku, String skuType);

    public abstract void consumeAsync(String purchaseToken, ConsumeResponseListener listener);
}
