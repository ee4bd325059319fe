package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.melroza.repost.activity.InstaWebViewActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles all the interactions with Play Store (via Billing library), maintains connection to
 * it through BillingClient and caches temporary states/data if needed
 */
public class BillingManager implements PurchaseUpdateListener {
    public BillingClient billingClient;
    public final Activity activity;
    public final PurchaseListener listener;
    public boolean connected;

    /**
     * Receiver of the verified purchases; the instance handed in is an
     * {@link InstaWebViewActivity.PurchaseListener}.
     */
    public interface PurchaseListener {
        /** A purchase flow ended with these verified purchases. */
        void onPurchasesUpdated(List<Purchase> purchases);

        /** The startup query found these verified purchases. */
        void onPurchasesRestored(List<Purchase> purchases);
    }

    /**
     * Fields are assigned before the null check, so a null activity throws
     * IllegalArgumentException only after that.
     */
    public BillingManager(Activity activity, final PurchaseListener listener) {
        this.activity = activity;
        this.listener = listener;

        // Start setup. This is asynchronous; the task is handed to the connection listener.
        if (activity == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        // The client must exist before setup is requested, because executeWhenConnected reads
        // billingClient.
        billingClient = new DefaultBillingClient(activity, this);
        executeWhenConnected(new SetupFinishedTask(this));
    }

    /**
     * Handle a callback that purchases were updated from the Billing library
     */
    @Override
    public void onPurchasesUpdated(int responseCode, List<PurchaseRecord> purchases) {
        // Code 0 is success and 1 is a user cancel; other codes only build a message. The listener
        // gets the whole accumulated list, not just this batch.
        if (responseCode == 0) {
            for (PurchaseRecord purchase : purchases) {
                handlePurchase(purchase);
            }
            this.listener.onPurchasesUpdated(this.purchases);
        } else if (responseCode == 1) {
            // The user cancelled the purchase flow; nothing to do.
        } else {
            String message = "onPurchasesUpdated() got unknown resultCode: " + responseCode;
        }
    }

    /**
     * Field initializers run before the constructor body, so this list exists before any callback.
     * It is only appended to, so purchases accumulate across updates, duplicates included.
     */
    public final List<Purchase> purchases = new ArrayList<>();

    /**
     * Handles the purchase
     * <p>Note: Notice that for each purchase, we check if signature is valid on the client.
     * </p>
     *
     * @param purchase Purchase to be handled
     */
    public final void handlePurchase(PurchaseRecord purchase) {
        // A purchase whose signature fails, or whose check throws IOException, is dropped without
        // telling the listener.
        if (!verifyValidSignature(purchase.originalJson, purchase.signature)) {
            // Don't update the purchases inventory for bad purchases
            String message = "Got a purchase: " + purchase + "; but signature is bad. Skipping...";
            return;
        }
        Strings.concat("Got a verified purchase: ", purchase);
        this.purchases.add(purchase);
    }

    /**
     * The consume runs at once when connected is true; otherwise it goes through
     * executeWhenConnected, which may first start a connection. querySkuDetailsAsync and
     * queryPurchases follow the same rule.
     */
    public void consumeAsync(final String purchaseToken, final String purchaseData) {
        final Runnable queryToExecute = new ConsumeTask(this, null, purchaseToken, purchaseData);
        if(connected) {
            queryToExecute.run();
        } else {
            executeWhenConnected(queryToExecute);
        }
    }

    /**
     * Set up a {@link Runnable} to be executed (in this case we need to query the Sku Details)
     * If Play Store Services was not yet connected, also call the {@link BillingManager#executeWhenConnected(Runnable)} method
     *
     * @param skuType  SkuType to query
     * @param skuList  List of skus to be queried
     * @param listener Callback to receive the query detail
     */
    public void querySkuDetailsAsync(final String skuType, final List<String> skuList,
                                      final ItemsCallback listener) {
        final Runnable queryToExecute = new SkuDetailsTask(this, skuList, skuType, listener);

        if(connected) {
            queryToExecute.run();
        } else {
            executeWhenConnected(queryToExecute);
        }
    }

    /**
     * Start a purchase flow for the given sku and type; like the queries, it waits for the
     * connection when needed. The outcome arrives in {@link #onPurchasesUpdated}.
     */
    public void initiatePurchaseFlow(final String skuId, final String billingType) {
        final Runnable purchaseFlowRequest = new Runnable() {
            @Override
            public void run() {
                billingClient.launchBillingFlow(activity, skuId, billingType);
            }
        };
        if(connected) {
            purchaseFlowRequest.run();
        } else {
            executeWhenConnected(purchaseFlowRequest);
        }
    }

    /**
     * Set up a {@link Runnable} to be executed (in this case we need to query the Purchases)
     * If Play Store Services was not yet connected, also call the {@link BillingManager#executeWhenConnected(Runnable)} method
     */
    public void queryPurchases() {
        final Runnable queryToExecute = new PurchaseQueryTask(this);
        if(connected) {
            queryToExecute.run();
        } else {
            executeWhenConnected(queryToExecute);
        }
    }


    /**
     * Connects to the billing service if needed and reports the outcome to a
     * {@link ConnectionStateListener} that holds the given runnable.
     *
     * @param executeOnConnectedService Runnable to be executed once {@link BillingClient} is ready
     */
    public void executeWhenConnected(final Runnable executeOnConnectedService) {
        // billingClient must be a DefaultBillingClient or the cast throws. Every outcome is
        // reported to a fresh ConnectionStateListener holding the runnable.
        BillingClient client = billingClient;
        ConnectionStateListener stateListener = new ConnectionStateListener(this, executeOnConnectedService);
        DefaultBillingClient clientImpl = (DefaultBillingClient) client;
        if (clientImpl.isReady()) {
            BillingLog.verbose("BillingClient", "Service connection is valid. No need to re-initialize.");
            // 0 is reported when the client is already ready.
            stateListener.onSetupFinished(0);
        } else {
            int clientState = clientImpl.clientState;
            // State 1 (connecting) and state 3 (closed) both report 5 without binding.
            if (clientState == 1) {
                BillingLog.warn("BillingClient", "Client is already in the process of connecting to billing service.");
                stateListener.onSetupFinished(5);
            } else if (clientState == 3) {
                BillingLog.warn("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
                stateListener.onSetupFinished(5);
            } else {
                // The client is marked as connecting before binding, so an overlapping call takes
                // the state 1 branch.
                clientImpl.clientState = 1;
                PurchaseBroadcastManager broadcastManager = clientImpl.broadcastManager;
                PurchaseBroadcastManager.PurchaseReceiver receiver = broadcastManager.receiver;
                Context context = broadcastManager.context;
                IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                // the purchase receiver is registered only once
                if (!receiver.registered) {
                    context.registerReceiver(broadcastManager.receiver, filter);
                    receiver.registered = true;
                }
                BillingLog.verbose("BillingClient", "Starting in-app billing setup.");
                clientImpl.serviceConnection = clientImpl.new PlayServiceConnection(stateListener);
                Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                intent.setPackage("com.android.vending");
                // The service is looked up by action within the Play Store package and then bound
                // with an explicit ComponentName. Since Android 5.0, bindService rejects implicit
                // intents.
                List<ResolveInfo> services = clientImpl.context.getPackageManager().queryIntentServices(intent, 0);
                if (services != null && !services.isEmpty()) {
                    ResolveInfo info = services.get(0);
                    ServiceInfo serviceInfo = info.serviceInfo;
                    if (serviceInfo != null) {
                        String packageName = serviceInfo.packageName;
                        String name = info.serviceInfo.name;
                        // Only the first match is used, and only if it belongs to
                        // com.android.vending and has a name.
                        if ("com.android.vending".equals(packageName) && name != null) {
                            ComponentName component = new ComponentName(packageName, name);
                            Intent explicitIntent = new Intent(intent);
                            explicitIntent.setComponent(component);
                            explicitIntent.putExtra("libraryVersion", "1.2");
                            // Flag 1 is Context.BIND_AUTO_CREATE. On success the result arrives
                            // later through PlayServiceConnection, so this returns without
                            // reporting.
                            if (clientImpl.context.bindService(explicitIntent, clientImpl.serviceConnection, 1)) {
                                BillingLog.verbose("BillingClient", "Service was bonded successfully.");
                                return;
                            }
                            BillingLog.warn("BillingClient", "Connection to Billing service is blocked.");
                        } else {
                            BillingLog.warn("BillingClient", "The device doesn't have valid Play Store.");
                        }
                    }
                }
                // Every failed path ends here. The state goes back to 0 so a later call can try
                // again, and 3 is reported.
                clientImpl.clientState = 0;
                BillingLog.verbose("BillingClient", "Billing service unavailable on device.");
                stateListener.onSetupFinished(3);
            }
        }
    }

    private boolean verifyValidSignature(String signedData, String signature) {
        String base64EncodedPublicKey;
        // The key is chosen by package name: any package other than the one compared here gets the
        // first key.
        if(!activity.getPackageName().equals("com.melroza.repost")){

            base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAjWHEfr+JGWopUtNWkHyLRZ2Ra26ZrTis/9OWzIuWmq6W9pqU38Lk+oN7IfSITlCeFI3gF+ZWoT7X+bdyKRmfhcmhphEd94KX/wRSSS2WGnU4ITRiHX0I58NSnZxCvQv+XRo6r9fAL8uVW3CY+duiQ6p+TVCideZa7hF5k+A/JIOOPSVslpPRaPFC53QrItWPaYweTg9MnL+i4VJYWsmI5aVVvwFJ161sKkJqhlTSyXutsVbu67BGXQsh7RH+CGY9McbJu1Sp492BQGV4gM58k01eCHQ/yQaqVwDbsYRD2TOCxzQb3FqL0G2i+Mj9pYWvKz6FwEAHgeAuMNVSU3g9eQIDAQAB";

        }else{
            base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArPONgeCDpjLnTo/wjn43QKqBuCt7/S/JAY3k/bQsxKsvum/a+mHb7XuR9k0X8aq4189DaV693uBacDHsr9lqMr3dCWWRWWqbezVtVOUXhCKUyRDgimiAK7ujc8kGvSIzEZtGUp5D47u8nkwNGtLCjy8CHhl9Zswe4aSpsSIyHhnb5sD623YeqZI+Yt85V+KisjW4fDQdV19gysN5ueSrXvgFsfZ7l6QMZ8uJ5w1Egg9/I2SVcgJil9RmjaY6pxDqvzY34QnJEKj7yUaGNjKO68yP7HQlPdO1B8S4zAaEy+PcJGIA/zy/lWQJMa5+9CdzqFTmZNSRWxO0HQ2JsTMb6QIDAQAB";
        }
        // A key still holding the CONSTRUCT_YOUR marker throws instead of verifying.
        if (base64EncodedPublicKey.contains("CONSTRUCT_YOUR")) {
            throw new RuntimeException("Please update your app's public key at: "
                    + "BASE_64_ENCODED_PUBLIC_KEY");
        }
        // This stays false when verification throws IOException, so the purchase is rejected.
        boolean verified = false;
        try {
            verified = Analytics.verifyPurchase(base64EncodedPublicKey, signedData, signature);
        } catch (IOException e) {
            Strings.concat("Got an exception trying to validate a purchase: ", e);
        }

        return verified;
    }

}
