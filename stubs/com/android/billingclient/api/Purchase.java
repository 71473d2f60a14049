// Stand-in for the Google Play Billing library (com.android.billingclient:billing), which is not
// served here. It answers unpaid: no product details, no purchases; nothing in it reports a purchase.
package com.android.billingclient.api;

import java.util.ArrayList;

/**
 * No Purchase is ever created (the constructor is private and unused), so none can be reported.
 */
public class Purchase {
    private Purchase() {
    }

    public int getPurchaseState() {
        // Unspecified, never PURCHASED.
        return 0;
    }

    public ArrayList<String> getSkus() {
        return new ArrayList<>();
    }

    public boolean isAcknowledged() {
        return false;
    }

    public String getPurchaseToken() {
        return null;
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }
}
