package unnamed;

import java.util.List;

/**
 * Stand-in for Play Billing's PurchasesUpdatedListener: told the outcome of a purchase flow (a
 * response code and the purchases it made, null when there are none).
 */
public interface PurchaseUpdateListener {
    void onPurchasesUpdated(int responseCode, List<PurchaseRecord> purchases);
}
