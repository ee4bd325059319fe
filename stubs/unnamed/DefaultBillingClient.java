package unnamed;

import android.content.Context;

/**
 * The billing stand-in's client (BillingClientImpl) under the name BillingManager makes it by; it
 * is also the PlayBillingClient that PurchaseQueryTask casts to.
 */
public class DefaultBillingClient extends PlayBillingClient {
    public DefaultBillingClient(Context context, PurchaseUpdateListener listener) {
        super(context, listener);
    }
}
