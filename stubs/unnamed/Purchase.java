package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Play Billing's Purchase (billing 1.2 is not on Maven Central, and purchases come
 * from the Play Store): a purchase as the store reports it, its JSON and the store's signature
 * over that JSON. The same role goes by PurchaseRecord and PurchaseItem in the app's code; those
 * names extend this class, and the billing stand-in hands out PurchaseItem objects, which are all
 * three.
 */
public class Purchase {
    public final String originalJson;
    public final String signature;
    private final JSONObject parsedJson;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.parsedJson = new JSONObject(originalJson);
    }

    public String getSku() {
        return parsedJson.optString("productId");
    }

    public String getPurchaseToken() {
        return parsedJson.optString("token", parsedJson.optString("purchaseToken"));
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }
}
