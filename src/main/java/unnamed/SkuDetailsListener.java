package unnamed;

import java.util.List;

/**
 * Passes the result of a SKU details query on to the ItemsCallback the task was given.
 */
public class SkuDetailsListener {
    public final SkuDetailsTask task;

    public SkuDetailsListener(SkuDetailsTask task) {
        this.task = task;
    }

    public void onResult(int responseCode, List<PriceInfo> details) {
        task.listener.onItemsLoaded(responseCode, details);
    }
}
