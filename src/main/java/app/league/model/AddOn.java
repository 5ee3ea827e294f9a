package app.league.model;

/**
 * An in-app product as the billing service lists it; purchased is set when the service reports it
 * bought.
 */
public class AddOn {
    public String productId;
    public String title;
    public String price;
    public boolean purchased;

    /**
     * There is no separate SKU field; the SKU is productId.
     */
    public String getSku() {
        return productId;
    }

    public boolean isPurchased() {
        return purchased;
    }
}
