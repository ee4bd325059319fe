package unnamed;

/**
 * Stand-in for Play Billing's ConsumeResponseListener: told the outcome of consuming a purchase.
 */
public interface ConsumeResponseListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
