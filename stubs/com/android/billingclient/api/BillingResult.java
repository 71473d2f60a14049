// Stand-in for the Google Play Billing library (com.android.billingclient:billing), which is not
// served here. It answers unpaid: no product details, no purchases; nothing in it reports a purchase.
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
