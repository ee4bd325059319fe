package unnamed;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play Billing's SKU details query, run on the client's thread pool: the stand-in
 * store answers with the details of the requested products it offers (none unless a test offered
 * some, see BillingClientImpl.offerSku), and the answer is posted to the main thread.
 */
public class SkuDetailsRequest implements Runnable {
    public final BillingClientImpl client;
    public final String skuType;
    public final List<String> skus;
    public final SkuDetailsListener listener;

    public SkuDetailsRequest(BillingClientImpl client, String skuType, List<String> skus, SkuDetailsListener listener) {
        this.client = client;
        this.skuType = skuType;
        this.skus = skus;
        this.listener = listener;
    }

    @Override
    public void run() {
        final List<PriceInfo> details = new ArrayList<>();
        int code = 0;
        try {
            for (String json : BillingClientImpl.offeredSkus(skuType, skus)) {
                details.add(new PriceInfo(json));
            }
        } catch (JSONException e) {
            BillingLog.warn("BillingClient", "Got a JSON exception trying to decode SkuDetails: " + e);
            code = 6;
        }
        final int responseCode = code;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(responseCode, responseCode == 0 ? details : null);
            }
        });
    }
}
