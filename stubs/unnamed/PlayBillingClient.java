package unnamed;

import android.content.Context;

/**
 * The billing stand-in's client (BillingClientImpl) under the name PurchaseQueryTask casts to.
 */
public class PlayBillingClient extends BillingClientImpl {
    public PlayBillingClient(Context context, PurchaseUpdateListener listener) {
        super(context, listener);
    }
}
