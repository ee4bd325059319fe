package unnamed;

import org.json.JSONException;

import java.util.List;

/**
 * The billing stand-in's Purchase under the name PurchaseQueryTask uses (see Purchase); the
 * stand-in makes its purchases as this class. QueryResult is the library's PurchasesResult: the
 * response code of a purchase query and the purchases found (null when the query failed).
 */
public class PurchaseItem extends PurchaseRecord {
    public PurchaseItem(String originalJson, String signature) throws JSONException {
        super(originalJson, signature);
    }

    public static class QueryResult {
        public final int responseCode;
        public final List<PurchaseItem> purchases;

        public QueryResult(int responseCode, List<PurchaseItem> purchases) {
            this.responseCode = responseCode;
            this.purchases = purchases;
        }
    }
}
