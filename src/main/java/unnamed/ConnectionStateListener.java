package unnamed;

/**
 * Told how a billing connection attempt ended (BillingManager.executeWhenConnected). On OK (0) the
 * manager is marked connected and the waiting request runs; any other code leaves it
 * unconnected, so the request is dropped.
 */
public class ConnectionStateListener {
    public final BillingManager billingManager;
    public final Runnable executeOnSuccess;

    public ConnectionStateListener(BillingManager billingManager, Runnable executeOnSuccess) {
        this.billingManager = billingManager;
        this.executeOnSuccess = executeOnSuccess;
    }

    public void onSetupFinished(int responseCode) {
        if (responseCode == 0) {
            billingManager.connected = true;
            if (executeOnSuccess != null) {
                executeOnSuccess.run();
            }
        }
    }

    public void onServiceDisconnected() {
        billingManager.connected = false;
    }
}
