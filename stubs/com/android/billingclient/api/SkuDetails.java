// Stand-in for the Google Play Billing library (com.android.billingclient:billing), which is not
// served here. It answers unpaid: no product details, no purchases; nothing in it reports a purchase.
package com.android.billingclient.api;

/**
 * No SkuDetails is ever created (the constructor is private and unused): queries find none.
 */
public class SkuDetails {
    private SkuDetails() {
    }

    public String getSku() {
        return null;
    }

    public String getPrice() {
        return null;
    }
}
