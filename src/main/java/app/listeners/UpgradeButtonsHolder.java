package app.listeners;

/**
 * Ties a product details response to the query that asked for it, and so to the upgrade screen
 * whose buttons it fills.
 */
public class UpgradeButtonsHolder {
    /**
     * The query whose response this holder carries; fixed at construction.
     */
    public final BillingQueryRunnable host;

    public UpgradeButtonsHolder(BillingQueryRunnable host) {
        this.host = host;
    }
}
