package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Stand-in for Play Billing's BillingClientImpl together with the Play Store's billing service
 * (billing 1.2 is not on Maven Central, and the store is Google's). The app connects to it with
 * its own code (BillingManager.executeWhenConnected binds com.android.vending); when that bind
 * succeeds, PlayServiceConnection reports setup OK. It answers unpaid: the store offers no
 * products and owns no purchases, and a purchase flow ends with USER_CANCELED (1). Only a test
 * changes that, through offerSku and reportPurchase; reset empties the store again.
 *
 * clientState: 0 disconnected, 1 connecting, 2 connected, 3 closed. Response codes are the
 * library's: 0 OK, 1 USER_CANCELED, -1 SERVICE_DISCONNECTED, -2 FEATURE_NOT_SUPPORTED,
 * 5 DEVELOPER_ERROR, 6 ERROR, 8 ITEM_NOT_OWNED.
 */
public class BillingClientImpl extends BillingClient {
    public static final String ACTION_PURCHASES_UPDATED = "com.android.vending.billing.PURCHASES_UPDATED";
    static final String RESPONSE_CODE = "RESPONSE_CODE";
    static final String PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    static final String SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";

    // The stand-in store: offered products (SkuDetails JSON by type and sku) and owned purchases
    // by type. Both stay empty unless a test fills them.
    private static final Map<String, Map<String, String>> offered = new HashMap<>();
    private static final Map<String, List<PurchaseItem>> owned = new HashMap<>();

    public final Context context;
    public final PurchaseBroadcastManager broadcastManager;
    public int clientState;
    public ServiceConnection serviceConnection;
    public ExecutorService executor;
    public boolean subscriptionsSupported;
    public boolean subscriptionUpdateSupported;
    public boolean priceChangeSupported;

    public BillingClientImpl(Context context, PurchaseUpdateListener listener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.broadcastManager = new PurchaseBroadcastManager(this.context, listener);
    }

    @Override
    public boolean isReady() {
        return clientState == 2 && serviceConnection != null;
    }

    /**
     * The store supports no VR purchase flows, so the VR feature checks answer
     * FEATURE_NOT_SUPPORTED.
     */
    public int checkBillingSupport(String skuType) {
        return -2;
    }

    @Override
    public PurchaseItem.QueryResult queryPurchases(String skuType) {
        if (!isReady()) {
            return new PurchaseItem.QueryResult(-1, null);
        }
        if (TextUtils.isEmpty(skuType)) {
            BillingLog.warn("BillingClient", "Please provide a valid SKU type.");
            return new PurchaseItem.QueryResult(5, null);
        }
        synchronized (owned) {
            List<PurchaseItem> purchases = owned.get(skuType);
            return new PurchaseItem.QueryResult(0,
                    purchases != null ? new ArrayList<>(purchases) : new ArrayList<PurchaseItem>());
        }
    }

    /**
     * There is no store screen to buy on: the flow ends at once as if the user backed out, with
     * the PURCHASES_UPDATED broadcast carrying USER_CANCELED.
     */
    @Override
    public int launchBillingFlow(Activity activity, String sku, String skuType) {
        if (!isReady()) {
            broadcastManager.listener.onPurchasesUpdated(-1, null);
            return -1;
        }
        BillingLog.verbose("BillingClient", "Purchase flow for " + sku + " (" + skuType + ") ended without a purchase.");
        Intent result = new Intent(ACTION_PURCHASES_UPDATED);
        result.setPackage(context.getPackageName());
        result.putExtra(RESPONSE_CODE, 1);
        context.sendBroadcast(result);
        return 0;
    }

    @Override
    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
        if (!isReady()) {
            if (listener != null) {
                listener.onConsumeResponse(-1, purchaseToken);
            }
            return;
        }
        boolean removed = false;
        synchronized (owned) {
            for (List<PurchaseItem> purchases : owned.values()) {
                for (Iterator<PurchaseItem> it = purchases.iterator(); it.hasNext(); ) {
                    if (it.next().getPurchaseToken().equals(purchaseToken)) {
                        it.remove();
                        removed = true;
                    }
                }
            }
        }
        final int responseCode = removed ? 0 : 8;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onConsumeResponse(responseCode, purchaseToken);
                }
            });
        }
    }

    /**
     * The connection to the store's billing service; BillingManager binds it.
     */
    public class PlayServiceConnection implements ServiceConnection {
        public final ConnectionStateListener listener;

        public PlayServiceConnection(ConnectionStateListener listener) {
            this.listener = listener;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            BillingLog.verbose("BillingClient", "Billing service connected.");
            // The stand-in store supports subscriptions, their updates and price changes.
            subscriptionsSupported = true;
            subscriptionUpdateSupported = true;
            priceChangeSupported = true;
            clientState = 2;
            listener.onSetupFinished(0);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            BillingLog.warn("BillingClient", "Billing service disconnected.");
            clientState = 0;
            listener.onServiceDisconnected();
        }
    }

    static List<PurchaseRecord> purchasesFrom(Intent intent) {
        ArrayList<String> dataList = intent.getStringArrayListExtra(PURCHASE_DATA_LIST);
        ArrayList<String> signatureList = intent.getStringArrayListExtra(SIGNATURE_LIST);
        if (dataList == null || signatureList == null) {
            return null;
        }
        List<PurchaseRecord> purchases = new ArrayList<>();
        for (int i = 0; i < dataList.size() && i < signatureList.size(); i++) {
            try {
                purchases.add(new PurchaseItem(dataList.get(i), signatureList.get(i)));
            } catch (JSONException e) {
                BillingLog.warn("BillingClient", "Got an exception trying to decode the purchase: " + e);
                return null;
            }
        }
        return purchases;
    }

    static List<String> offeredSkus(String skuType, List<String> skus) {
        List<String> details = new ArrayList<>();
        synchronized (offered) {
            Map<String, String> ofType = offered.get(skuType);
            if (ofType != null) {
                for (String sku : skus) {
                    if (ofType.containsKey(sku)) {
                        details.add(ofType.get(sku));
                    }
                }
            }
        }
        return details;
    }

    // For tests: what the store holds.

    /**
     * Puts a product on offer, so SKU details queries for it answer with this price.
     */
    public static void offerSku(String skuType, String sku, String price, String currencyCode) {
        try {
            JSONObject json = new JSONObject();
            json.put("productId", sku);
            json.put("type", skuType);
            json.put("price", price);
            json.put("price_currency_code", currencyCode);
            synchronized (offered) {
                Map<String, String> ofType = offered.get(skuType);
                if (ofType == null) {
                    ofType = new LinkedHashMap<>();
                    offered.put(skuType, ofType);
                }
                ofType.put(sku, json.toString());
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Plays the store after a completed purchase: the purchase is owned from now on (purchase
     * queries find it) and the PURCHASES_UPDATED broadcast carries it to the app with OK. The app
     * still checks its signature.
     */
    public static void reportPurchase(Context context, String skuType, String originalJson, String signature) {
        try {
            synchronized (owned) {
                List<PurchaseItem> purchases = owned.get(skuType);
                if (purchases == null) {
                    purchases = new ArrayList<>();
                    owned.put(skuType, purchases);
                }
                purchases.add(new PurchaseItem(originalJson, signature));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        ArrayList<String> dataList = new ArrayList<>();
        dataList.add(originalJson);
        ArrayList<String> signatureList = new ArrayList<>();
        signatureList.add(signature);
        Intent result = new Intent(ACTION_PURCHASES_UPDATED);
        result.setPackage(context.getPackageName());
        result.putExtra(RESPONSE_CODE, 0);
        result.putStringArrayListExtra(PURCHASE_DATA_LIST, dataList);
        result.putStringArrayListExtra(SIGNATURE_LIST, signatureList);
        context.sendBroadcast(result);
    }

    /**
     * Empties the store: nothing offered, nothing owned.
     */
    public static void reset() {
        synchronized (offered) {
            offered.clear();
        }
        synchronized (owned) {
            owned.clear();
        }
    }
}
