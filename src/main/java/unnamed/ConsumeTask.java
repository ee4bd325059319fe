package unnamed;

/**
 * Asks the billing client to consume a purchase; the outcome goes to the listener, which may be
 * null.
 */
public class ConsumeTask implements Runnable {
    public final BillingManager billingManager;
    public final ConsumeResponseListener listener;
    public final String purchaseToken;
    public final String purchaseData;

    public ConsumeTask(BillingManager billingManager, ConsumeResponseListener listener, String purchaseToken, String purchaseData) {
        this.billingManager = billingManager;
        this.listener = listener;
        this.purchaseToken = purchaseToken;
        this.purchaseData = purchaseData;
    }

    @Override
    public void run() {
        billingManager.billingClient.consumeAsync(purchaseToken, listener);
    }
}
