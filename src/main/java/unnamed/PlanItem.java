package unnamed;

/**
 * A row of the remove-ads plans dialog. price is the store's details for the product, null until
 * they have been fetched; amount is the plan's list price, used while price is null.
 */
public class PlanItem {
    public final String title;
    public final String description;
    public final PriceInfo price;
    public final String productId;
    public final String amount;

    public PlanItem(String title, String description, PriceInfo price, String productId, String amount) {
        this.title = title;
        this.description = description;
        this.price = price;
        this.productId = productId;
        this.amount = amount;
    }
}
