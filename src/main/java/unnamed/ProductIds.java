package unnamed;

/**
 * The Play Store product ids of the remove-ads subscriptions.
 */
public class ProductIds {
    public static final String monthlyProductId = "remove_ads_monthly";
    public static final String yearlyProductId = "remove_ads_yearly";
}
