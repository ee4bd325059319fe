package unnamed;

import org.json.JSONException;

/**
 * The billing stand-in's Purchase under the name BillingManager uses (see Purchase).
 */
public class PurchaseRecord extends Purchase {
    public PurchaseRecord(String originalJson, String signature) throws JSONException {
        super(originalJson, signature);
    }
}
